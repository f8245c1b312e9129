/*
 * Models the 加息券 reply: a list of Addrate entries with id, value, name, creation and expiry times,
 * and a day count, all Strings.
 */
package com.bralalio.bean;

import java.io.Serializable;
import java.util.List;

/** 加息券（apiMineAddRate） */
public class MyAddrate {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Addrate> addrate;

		public List<Addrate> getAddrate() { return addrate; }

		/**
		 * Only the entries implement Serializable, not Content or the root, so a single Addrate
		 * can be serialized on its own but the whole reply cannot.
		 */
		public static class Addrate implements Serializable {

			private static final long serialVersionUID = 1L;

			private String ar_id;
			private String ar_value;
			private String ar_name;
			private String create_time;
			private String ar_expire_time;
			private String ar_day;

			public String getAr_id() { return ar_id; }

			public String getAr_value() { return ar_value; }

			public String getAr_name() { return ar_name; }

			public String getCreate_time() { return create_time; }

			public String getAr_expire_time() { return ar_expire_time; }

			public String getAr_day() { return ar_day; }
		}
	}
}
