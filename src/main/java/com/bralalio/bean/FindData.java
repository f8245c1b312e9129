/*
 * Serializable holder for the find page, put whole into a Bundle, with an int code and three lists
 * under content: mtbd articles, ann entries and banners.
 */
package com.bralalio.bean;

import java.io.Serializable;
import java.util.List;

/** 发现（apiDisappear），整个对象放进Bundle */
public class FindData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int here, so it needs a numeric comparison rather than the string equals used on string
	 * codes.
	 */
	private int code;
	private Content content;

	public int getCode() { return code; }

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Mtbd and Ann entries share art_title and art_content; only Mtbd adds art_pic_full.
		 */
		private List<Mtbd> mtbd;
		private List<Ann> ann;
		private List<Banner> banner;

		public List<Mtbd> getMtbd() { return mtbd; }

		public List<Ann> getAnn() { return ann; }

		public List<Banner> getBanner() { return banner; }

		public static class Mtbd implements Serializable {

			private static final long serialVersionUID = 1L;

			private String art_title;
			private String art_pic_full;
			private String art_content;

			public String getArt_title() { return art_title; }

			public String getArt_pic_full() { return art_pic_full; }

			public String getArt_content() { return art_content; }
		}

		public static class Ann implements Serializable {

			private static final long serialVersionUID = 1L;

			private String art_title;
			private String art_content;

			public String getArt_title() { return art_title; }

			public String getArt_content() { return art_content; }
		}

		/**
		 * Same shape as FinaNotLoginData's Banner but a separate class, so one cannot stand in for
		 * the other.
		 */
		public static class Banner implements Serializable {

			private static final long serialVersionUID = 1L;

			private String image;

			public String getImage() { return image; }
		}
	}
}
