/*
 * Serializable holder for the common questions, passed whole through a Bundle. Each Questions
 * entry pairs a name, which ComProblemAdapter shows, with an answer.
 */
package com.bralalio.bean;

import java.io.Serializable;
import java.util.List;

/** 常见问题，整个对象放进Bundle */
public class ComProblemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private Content content;

	public String getCode() { return code; }

	public String getMsg() { return msg; }

	public Content getContent() { return content; }

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Questions> questions;

		public List<Questions> getQuestions() { return questions; }

		/**
		 * Every nested class implements Serializable as well; if one did not, serializing the
		 * parent would fail.
		 */
		public static class Questions implements Serializable {

			private static final long serialVersionUID = 1L;

			private String name;
			private String answer;

			public String getName() { return name; }

			public String getAnswer() { return answer; }
		}
	}
}
