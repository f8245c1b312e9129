/*
 * Models the 懒活期 asset-allocation reply as a list of Capital entries, each holding a names label
 * and a y value, both Strings.
 */
package com.bralalio.bean;

import java.util.List;

/** 懒活期资产配置 */
public class LhqAssetsConstruct {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Capital> capital;

		public List<Capital> getCapital() { return capital; }

		public static class Capital {

			private String names;
			private String y;

			public String getNames() { return names; }

			public String getY() { return y; }
		}
	}
}
