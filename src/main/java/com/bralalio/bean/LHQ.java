/*
 * Models the 懒活期 reply: a single Current record under content with income, rate, balance and
 * waiting-money figures, all kept as Strings. Every level implements Serializable, so the root can
 * travel as one serialized object. Java serialization walks every referenced object, so a new
 * nested field must itself be Serializable, or writing the root fails with
 * NotSerializableException.
 */
package com.bralalio.bean;

import java.io.Serializable;

/** 懒活期（apiCurrent），整个对象放进Intent */
public class LHQ implements Serializable {

	/**
	 * Fixed at 1 on every level. As long as it stays unchanged, a stream written before fields
	 * were added or removed still reads back, with added fields left null.
	 */
	private static final long serialVersionUID = 1L;

	private Content content;

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private Current current;

		public Current getCurrent() { return current; }

		public static class Current implements Serializable {

			private static final long serialVersionUID = 1L;

			private String pro_name;
			private String compound;
			private String current_wan_income;
			private String current_wanfen;
			private String lovefans_value;
			private String m_seed;
			private String ar_value;
			private String ar_day;
			private String ar_endtime;
			private String current_total_money;
			private String current_yesterday_income;
			private String current_mine_income_total;
			/**
			 * A String named like Content.current, which holds this whole object, so the two
			 * getCurrent methods return different types.
			 */
			private String current;
			private String in_smoney;
			private String wait_money;
			private String pro_baseearning_one;
			private String current_total_persons;
			private String current_t_money;
			private String current_income_total;

			public String getPro_name() { return pro_name; }

			public String getCompound() { return compound; }

			public String getCurrent_wan_income() { return current_wan_income; }

			public String getCurrent_wanfen() { return current_wanfen; }

			public String getLovefans_value() { return lovefans_value; }

			public String getM_seed() { return m_seed; }

			public String getAr_value() { return ar_value; }

			public String getAr_day() { return ar_day; }

			public String getAr_endtime() { return ar_endtime; }

			public String getCurrent_total_money() { return current_total_money; }

			public String getCurrent_yesterday_income() { return current_yesterday_income; }

			public String getCurrent_mine_income_total() { return current_mine_income_total; }

			public String getCurrent() { return current; }

			public String getIn_smoney() { return in_smoney; }

			public String getWait_money() { return wait_money; }

			public String getPro_baseearning_one() { return pro_baseearning_one; }

			public String getCurrent_total_persons() { return current_total_persons; }

			public String getCurrent_t_money() { return current_t_money; }

			public String getCurrent_income_total() { return current_income_total; }
		}
	}
}
