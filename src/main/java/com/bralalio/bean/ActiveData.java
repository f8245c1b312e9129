/*
 * Getter-only holder for an activity list, with no setters or constructors: code and msg, then
 * content with a list of actives, each carrying an image, an is_pass string and a url.
 */
package com.bralalio.bean;

import java.util.List;

/** 活动列表 */
public class ActiveData {

	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content {

		private List<Active> actives;

		public List<Active> getActives() { return actives; }

		public static class Active {

			private String image;
			private String is_pass;
			private String url;

			public String getImage() { return image; }

			public String getIs_pass() { return is_pass; }

			public String getUrl() { return url; }
		}
	}
}
