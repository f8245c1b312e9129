/*
 * Models the 懒活期 queue reply: code and msg at the root, and under content the waiting amount plus
 * a buy list and a redeem list whose entries share the same six String fields. The parsed entries
 * are read-only. Queue is the only type here with setters, so values are copied out of the two
 * lists into Queue objects field by field.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒活期排队（apiCurrentQueue） */
public class LHQQueueData {

	private String code;
	private String msg;
	private LHQQueueContent content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public LHQQueueContent getContent() { return content; }

	public static class LHQQueueContent {

		private String wait_money;
		private List<BuyQueue> buyqueue;
		/**
		 * RedeemQueue adds nothing to BuyQueue, so entries of both lists can be read through the
		 * same BuyQueue getters. A RedeemQueue is a BuyQueue, but not the reverse.
		 */
		private List<RedeemQueue> redeemqueue;

		public String getWait_money() { return wait_money; }

		public List<BuyQueue> getBuyqueue() { return buyqueue; }

		public List<RedeemQueue> getRedeemqueue() { return redeemqueue; }

		public static class BuyQueue {

			private String cuq_amoney;
			private String cuq_id;
			private String cuq_pmoney;
			private String direct;
			private String join_time;
			private String num;

			public String getCuq_amoney() { return cuq_amoney; }

			public String getCuq_id() { return cuq_id; }

			public String getCuq_pmoney() { return cuq_pmoney; }

			public String getDirect() { return direct; }

			public String getJoin_time() { return join_time; }

			public String getNum() { return num; }
		}

		/** 赎回队列与买入队列字段相同 */
		public static class RedeemQueue extends BuyQueue {
		}

		/** 买入和赎回合成一个列表显示 */
		public static class Queue {

			/**
			 * Queue does not extend BuyQueue, so it repeats the same six fields. A field added to
			 * BuyQueue needs a matching field and setter here as well, or it cannot be carried
			 * into a Queue.
			 */
			private String cuq_amoney;
			private String cuq_id;
			private String cuq_pmoney;
			private String direct;
			private String join_time;
			private String num;

			public String getCuq_amoney() { return cuq_amoney; }

			public void setCuq_amoney(String cuq_amoney) { this.cuq_amoney = cuq_amoney; }

			public String getCuq_id() { return cuq_id; }

			public void setCuq_id(String cuq_id) { this.cuq_id = cuq_id; }

			public String getCuq_pmoney() { return cuq_pmoney; }

			public void setCuq_pmoney(String cuq_pmoney) { this.cuq_pmoney = cuq_pmoney; }

			public String getDirect() { return direct; }

			public void setDirect(String direct) { this.direct = direct; }

			public String getJoin_time() { return join_time; }

			public void setJoin_time(String join_time) { this.join_time = join_time; }

			public String getNum() { return num; }

			public void setNum(String num) { this.num = num; }
		}
	}
}
