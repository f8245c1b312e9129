/*
 * Holds a status code, a message and a nested content tree for a single Cash entry: its status,
 * several time fields, a remark and three stage objects named One, Two and Three. Content wraps
 * exactly one Cash, and Cash holds one instance each of One, Two and Three, which share the same
 * status-and-well shape. Every accessor only reads or writes its field, so nothing is validated or
 * converted, and any field left unset stays null.
 */
package com.bralalio.bean;

public class CashProgressData {

	/**
	 * Kept as a String here, unlike the int code in FinaHasLoginData, so comparisons against it
	 * must use string equality rather than numeric checks.
	 */
	private String code;
	private String msg;

	private Content content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Static nested, so instances need no enclosing CashProgressData and can be built or filled on
	 * their own.
	 */
	public static class Content {

		private Cash cash;

		public Cash getCash() {
			return cash;
		}

		public void setCash(Cash cash) {
			this.cash = cash;
		}

		public static class Cash {
			/**
			 * The status and every time field are raw strings; no format, parsing or ordering
			 * between the times is enforced here.
			 */
			private String c_status;
			private String c_time;
			private String c_fcheck_time;
			private String c_scheck_time;
			private String c_tcheck_time;
			private String c_drop_time;
			private String c_remark;

			/**
			 * One, Two and Three are separate types with identical fields, so code handling them
			 * cannot share a single parameter type without a conversion.
			 */
			private One one;

			private Two two;

			private Three three;

			public String getC_status() {
				return c_status;
			}

			public void setC_status(String c_status) {
				this.c_status = c_status;
			}

			public String getC_time() {
				return c_time;
			}

			public void setC_time(String c_time) {
				this.c_time = c_time;
			}

			public String getC_fcheck_time() {
				return c_fcheck_time;
			}

			public void setC_fcheck_time(String c_fcheck_time) {
				this.c_fcheck_time = c_fcheck_time;
			}

			public String getC_scheck_time() {
				return c_scheck_time;
			}

			public void setC_scheck_time(String c_scheck_time) {
				this.c_scheck_time = c_scheck_time;
			}

			public String getC_tcheck_time() {
				return c_tcheck_time;
			}

			public void setC_tcheck_time(String c_tcheck_time) {
				this.c_tcheck_time = c_tcheck_time;
			}

			public String getC_drop_time() {
				return c_drop_time;
			}

			public void setC_drop_time(String c_drop_time) {
				this.c_drop_time = c_drop_time;
			}

			public String getC_remark() {
				return c_remark;
			}

			public void setC_remark(String c_remark) {
				this.c_remark = c_remark;
			}

			public One getOne() {
				return one;
			}

			public void setOne(One one) {
				this.one = one;
			}

			public Two getTwo() {
				return two;
			}

			public void setTwo(Two two) {
				this.two = two;
			}

			public Three getThree() {
				return three;
			}

			public void setThree(Three three) {
				this.three = three;
			}

			public static class One {
				private String status;
				private String well;

				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public String getWell() {
					return well;
				}

				public void setWell(String well) {
					this.well = well;
				}
			}

			public static class Two {
				private String status;
				private String well;

				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public String getWell() {
					return well;
				}

				public void setWell(String well) {
					this.well = well;
				}
			}

			public static class Three {
				private String status;
				private String well;

				public String getStatus() {
					return status;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public String getWell() {
					return well;
				}

				public void setWell(String well) {
					this.well = well;
				}
			}
		}
	}
}
