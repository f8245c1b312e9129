/*
 * Models a product-introduction reply as a list of Desc entries, each a name and a description
 * string.
 */
package com.bralalio.bean;

import java.util.List;

/** 产品介绍 */
public class ProIntroduce {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Desc> desc;

		public List<Desc> getDesc() { return desc; }

		public static class Desc {

			private String name;
			private String description;

			public String getName() { return name; }

			public String getDescription() { return description; }
		}
	}
}
