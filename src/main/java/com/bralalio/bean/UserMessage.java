/*
 * Models the message-list reply: a list of Msg entries with id, content, time and status. Unlike
 * most rows in this package, Msg has setters, so a caller can change an entry in place after it is
 * filled.
 */
package com.bralalio.bean;

import java.util.List;

/** 消息列表 */
public class UserMessage {

	private Content content;

	public Content getContent() { return content; }

	public static class Content {

		private List<Msg> message;

		public List<Msg> getMessage() { return message; }

		public static class Msg {

			private String message_id;
			private String content;
			private String time;
			private String status;

			public String getMessage_id() { return message_id; }

			public void setMessage_id(String message_id) { this.message_id = message_id; }

			public String getContent() { return content; }

			public void setContent(String content) { this.content = content; }

			public String getTime() { return time; }

			public void setTime(String time) { this.time = time; }

			public String getStatus() { return status; }

			public void setStatus(String status) { this.status = status; }
		}
	}
}
