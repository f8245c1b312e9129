/*
 * Holds an int result code, a message and a content object split into four product sections:
 * star_product, custom, regular and current. Each section is a static nested Serializable class
 * with its own fields and plain accessors, so the whole tree can be written as one object with
 * Java serialization or handed to any API that requires Serializable. No accessor validates,
 * converts or copies anything; every String or object field left unset stays null, and the two int
 * fields stay 0.
 */
package com.bralalio.bean;

import java.io.Serializable;

public class FinaHasLoginData implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to read back with InvalidClassException, while keeping it lets data written before a
     * field was added load with that field at its default.
     */
    private static final long serialVersionUID = 8350375163132003537L;

    /**
     * Primitive int, so an object whose code was never set reads as 0; an explicit 0 cannot be
     * told apart from an absent code.
     */
    private int code;
    private String msg;
    /**
     * May be null, and each of its four sections may also be null, so readers must check both
     * levels before reading any product field.
     */
    private HasContent content;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public HasContent getContent() { return content; }

    public void setContent(HasContent content) { this.content = content; }

    /**
     * Serializable is needed here and on every nested section: serializing the outer object while
     * content or a section is non-null and its class lacks the interface throws
     * NotSerializableException.
     */
    public static class HasContent implements Serializable {

        /**
         * Each Serializable class is versioned on its own, so editing one section's fields never
         * requires changing the ids of the others.
         */
        private static final long serialVersionUID = 731440440216304985L;

        /**
         * Any of these four sections may be null independently of the rest, so a present
         * star_product says nothing about whether custom, regular or current are set.
         */
        private HasStarPro star_product;

        private HasCustom custom;

        private HasRegular regular;

        private HasCurrent current;

        public HasStarPro getStar_product() {
            return star_product;
        }

        public void setStar_product(HasStarPro star_product) {
            this.star_product = star_product;
        }

        public HasCustom getCustom() {
            return custom;
        }

        public void setCustom(HasCustom custom) {
            this.custom = custom;
        }

        public HasRegular getRegular() {
            return regular;
        }

        public void setRegular(HasRegular regular) {
            this.regular = regular;
        }

        public HasCurrent getCurrent() {
            return current;
        }

        public void setCurrent(HasCurrent current) {
            this.current = current;
        }

        /**
         * Current section: like star_product it has compound, but it has no status, no
         * pro_amounttotal or buy_total, and instead carries current_total_money and
         * current_total_persons, with a single pro_baseearning.
         */
        public static class HasCurrent implements Serializable {

            /**
             * Negative values are as valid as positive ones for serialVersionUID; only equality
             * with the id recorded in a stored stream matters.
             */
            private static final long serialVersionUID = -3400426148047560920L;
            private String pro_name;
            private String pro_nab;
            /**
             * Single pro_baseearning here, as in custom, whereas regular and star_product hold
             * pro_baseearning_one and pro_baseearning_two instead.
             */
            private String pro_baseearning;
            private String compound;
            private String pro_string;
            /**
             * is_buy is a String, not a boolean, so any check on it compares text, and null means
             * it was never set.
             */
            private String is_buy;
            private String button_str;
            /**
             * Amounts and counts are stored as text with no arithmetic here; a caller that parses
             * them must handle null and non-numeric values itself, since no getter supplies a
             * default.
             */
            private String current_total_money;
            private String current_total_persons;
            private String money_total;
            private String accumulate;
            private String yday_in;
            /**
             * This String field shares its name with HasContent.current, but it is a value inside
             * the section, not the section object itself.
             */
            private String current;
            private String current_mine_income_total;

            /**
             * Accessor order differs from field order; Java serialization writes fields, not
             * methods, so reordering these methods does not affect stored data.
             */
            public String getCompound() {
                return compound;
            }

            public void setCompound(String compound) {
                this.compound = compound;
            }

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_nab() {
                return pro_nab;
            }

            public void setPro_nab(String pro_nab) {
                this.pro_nab = pro_nab;
            }

            public String getPro_baseearning() {
                return pro_baseearning;
            }

            public void setPro_baseearning(String pro_baseearning) {
                this.pro_baseearning = pro_baseearning;
            }

            public String getPro_string() {
                return pro_string;
            }

            public void setPro_string(String pro_string) {
                this.pro_string = pro_string;
            }

            public String getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public String getButton_str() {
                return button_str;
            }

            public void setButton_str(String button_str) {
                this.button_str = button_str;
            }

            public String getCurrent_total_money() {
                return current_total_money;
            }

            public void setCurrent_total_money(String current_total_money) {
                this.current_total_money = current_total_money;
            }

            public String getCurrent_total_persons() {
                return current_total_persons;
            }

            public void setCurrent_total_persons(String current_total_persons) {
                this.current_total_persons = current_total_persons;
            }

            public String getMoney_total() {
                return money_total;
            }

            public void setMoney_total(String money_total) {
                this.money_total = money_total;
            }

            public String getAccumulate() {
                return accumulate;
            }

            public void setAccumulate(String accumulate) {
                this.accumulate = accumulate;
            }

            public String getYday_in() {
                return yday_in;
            }

            public void setYday_in(String yday_in) {
                this.yday_in = yday_in;
            }

            public String getCurrent() {
                return current;
            }

            public void setCurrent(String current) {
                this.current = current;
            }

            public String getCurrent_mine_income_total() {
                return current_mine_income_total;
            }

            public void setCurrent_mine_income_total(String current_mine_income_total) {
                this.current_mine_income_total = current_mine_income_total;
            }
        }

        /**
         * Regular section: the only one with order_all_money and order_al_earn, and like
         * star_product it splits the earning into pro_baseearning_one and pro_baseearning_two; it
         * has no compound, next_buy_time or start_count_num.
         */
        public static class HasRegular implements Serializable {

            private static final long serialVersionUID = -2144249941541091613L;
            private String pro_name;
            private String pro_nab;
            /**
             * The two earning values are kept as separate strings; nothing here combines or orders
             * them, so any display built from both is assembled by the caller.
             */
            private String pro_baseearning_one;
            private String pro_baseearning_two;
            private String pro_string;
            private String is_buy;
            private String button_str;
            /**
             * pro_amounttotal and buy_total also appear in custom and star_product but not in
             * current, so code shared across sections must check the section type before relying
             * on them.
             */
            private String pro_amounttotal;
            private String buy_total;
            private String money_total;
            private String accumulate;
            private String yday_in;
            /**
             * order_all_money and order_al_earn exist only in this section; there is no matching
             * mine_income_total field here, unlike current, custom and star_product.
             */
            private String order_all_money;
            private String order_al_earn;

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_nab() {
                return pro_nab;
            }

            public void setPro_nab(String pro_nab) {
                this.pro_nab = pro_nab;
            }

            public String getPro_baseearning_one() {
                return pro_baseearning_one;
            }

            public void setPro_baseearning_one(String pro_baseearning_one) {
                this.pro_baseearning_one = pro_baseearning_one;
            }

            public String getPro_baseearning_two() {
                return pro_baseearning_two;
            }

            public void setPro_baseearning_two(String pro_baseearning_two) {
                this.pro_baseearning_two = pro_baseearning_two;
            }

            public String getPro_string() {
                return pro_string;
            }

            public void setPro_string(String pro_string) {
                this.pro_string = pro_string;
            }

            public String getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public String getButton_str() {
                return button_str;
            }

            public void setButton_str(String button_str) {
                this.button_str = button_str;
            }

            public String getPro_amounttotal() {
                return pro_amounttotal;
            }

            public void setPro_amounttotal(String pro_amounttotal) {
                this.pro_amounttotal = pro_amounttotal;
            }

            public String getBuy_total() {
                return buy_total;
            }

            public void setBuy_total(String buy_total) {
                this.buy_total = buy_total;
            }

            public String getMoney_total() {
                return money_total;
            }

            public void setMoney_total(String money_total) {
                this.money_total = money_total;
            }

            public String getAccumulate() {
                return accumulate;
            }

            public void setAccumulate(String accumulate) {
                this.accumulate = accumulate;
            }

            public String getYday_in() {
                return yday_in;
            }

            public void setYday_in(String yday_in) {
                this.yday_in = yday_in;
            }

            public String getOrder_all_money() {
                return order_all_money;
            }

            public void setOrder_all_money(String order_all_money) {
                this.order_all_money = order_all_money;
            }

            public String getOrder_al_earn() {
                return order_al_earn;
            }

            public void setOrder_al_earn(String order_al_earn) {
                this.order_al_earn = order_al_earn;
            }
        }

        /**
         * Custom section: like star_product it has next_buy_time and start_count_num, but it has
         * no compound or status and keeps a single pro_baseearning.
         */
        public static class HasCustom implements Serializable {

            private static final long serialVersionUID = -3912697322019901615L;
            private String pro_name;
            private String pro_nab;
            private String pro_baseearning;
            private String pro_string;
            private String is_buy;
            private String button_str;
            /**
             * next_buy_time is plain text; no parsing or comparison with the current time happens
             * here, so any countdown or availability check is the caller's job.
             */
            private String next_buy_time;
            private String pro_amounttotal;
            private String buy_total;
            /**
             * start_count_num is a String like every other count here; a value such as "10" stays
             * text until a caller parses it.
             */
            private String start_count_num;
            private String money_total;
            private String accumulate;
            private String yday_in;
            /**
             * Like current in HasCurrent and star in HasStarPro, this String shares its name with
             * the section field that holds it, so a reader must not confuse content.getCustom()
             * with content.getCustom().getCustom().
             */
            private String custom;
            /**
             * Parallels current_mine_income_total and star_mine_income_total; because each lives
             * in a different class, summing them needs three separate null checks and three
             * parses.
             */
            private String custom_mine_income_total;

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_nab() {
                return pro_nab;
            }

            public void setPro_nab(String pro_nab) {
                this.pro_nab = pro_nab;
            }

            public String getPro_baseearning() {
                return pro_baseearning;
            }

            public void setPro_baseearning(String pro_baseearning) {
                this.pro_baseearning = pro_baseearning;
            }

            public String getPro_string() {
                return pro_string;
            }

            public void setPro_string(String pro_string) {
                this.pro_string = pro_string;
            }

            public String getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public String getButton_str() {
                return button_str;
            }

            public void setButton_str(String button_str) {
                this.button_str = button_str;
            }

            public String getNext_buy_time() {
                return next_buy_time;
            }

            public void setNext_buy_time(String next_buy_time) {
                this.next_buy_time = next_buy_time;
            }

            public String getPro_amounttotal() {
                return pro_amounttotal;
            }

            public void setPro_amounttotal(String pro_amounttotal) {
                this.pro_amounttotal = pro_amounttotal;
            }

            public String getBuy_total() {
                return buy_total;
            }

            public void setBuy_total(String buy_total) {
                this.buy_total = buy_total;
            }

            public String getStart_count_num() {
                return start_count_num;
            }

            public void setStart_count_num(String start_count_num) {
                this.start_count_num = start_count_num;
            }

            public String getMoney_total() {
                return money_total;
            }

            public void setMoney_total(String money_total) {
                this.money_total = money_total;
            }

            public String getAccumulate() {
                return accumulate;
            }

            public void setAccumulate(String accumulate) {
                this.accumulate = accumulate;
            }

            public String getYday_in() {
                return yday_in;
            }

            public void setYday_in(String yday_in) {
                this.yday_in = yday_in;
            }

            public String getCustom() {
                return custom;
            }

            public void setCustom(String custom) {
                this.custom = custom;
            }

            public String getCustom_mine_income_total() {
                return custom_mine_income_total;
            }

            public void setCustom_mine_income_total(String custom_mine_income_total) {
                this.custom_mine_income_total = custom_mine_income_total;
            }
        }

        /**
         * The featured product's section: its own product fields, with the status as an int.
         */
        public static class HasStarPro implements Serializable {

            /**
             * Its own serialization id, independent of the other sections; changing this one
             * breaks reading only previously stored instances of this class.
             */
            private static final long serialVersionUID = -9057611921655383201L;

            /**
             * Primitive int unlike every other product field, so an unset status reads 0 and any
             * status check is numeric, not textual; a value of 0 cannot be told apart from one
             * never set.
             */
            private int status;
            private String pro_name;
            private String pro_nab;
            private String pro_baseearning_one;
            private String pro_baseearning_two;
            /**
             * compound exists only here and in HasCurrent; custom and regular have no such field.
             */
            private String compound;
            private String pro_string;
            private String is_buy;
            private String button_str;
            private String next_buy_time;
            /**
             * pro_amounttotal and buy_total are plain strings with no relation enforced between
             * them; a buy_total larger than pro_amounttotal is stored as given.
             */
            private String pro_amounttotal;
            private String buy_total;
            private String start_count_num;
            private String money_total;
            private String accumulate;
            private String yday_in;
            /**
             * star is a String inside the section held by star_product, the same naming pattern as
             * custom and current in their sections.
             */
            private String star;
            private String star_mine_income_total;

            public String getCompound() {
                return compound;
            }

            public void setCompound(String compound) {
                this.compound = compound;
            }

            /**
             * Returns the primitive directly, so no null check is needed, unlike the String
             * getters beside it.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_nab() {
                return pro_nab;
            }

            public void setPro_nab(String pro_nab) {
                this.pro_nab = pro_nab;
            }

            public String getPro_baseearning_one() {
                return pro_baseearning_one;
            }

            public void setPro_baseearning_one(String pro_baseearning_one) {
                this.pro_baseearning_one = pro_baseearning_one;
            }

            public String getPro_baseearning_two() {
                return pro_baseearning_two;
            }

            public void setPro_baseearning_two(String pro_baseearning_two) {
                this.pro_baseearning_two = pro_baseearning_two;
            }

            public String getPro_string() {
                return pro_string;
            }

            public void setPro_string(String pro_string) {
                this.pro_string = pro_string;
            }

            public String getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public String getButton_str() {
                return button_str;
            }

            public void setButton_str(String button_str) {
                this.button_str = button_str;
            }

            public String getNext_buy_time() {
                return next_buy_time;
            }

            public void setNext_buy_time(String next_buy_time) {
                this.next_buy_time = next_buy_time;
            }

            public String getPro_amounttotal() {
                return pro_amounttotal;
            }

            public void setPro_amounttotal(String pro_amounttotal) {
                this.pro_amounttotal = pro_amounttotal;
            }

            public String getBuy_total() {
                return buy_total;
            }

            public void setBuy_total(String buy_total) {
                this.buy_total = buy_total;
            }

            public String getStart_count_num() {
                return start_count_num;
            }

            public void setStart_count_num(String start_count_num) {
                this.start_count_num = start_count_num;
            }

            public String getMoney_total() {
                return money_total;
            }

            public void setMoney_total(String money_total) {
                this.money_total = money_total;
            }

            public String getAccumulate() {
                return accumulate;
            }

            public void setAccumulate(String accumulate) {
                this.accumulate = accumulate;
            }

            public String getYday_in() {
                return yday_in;
            }

            public void setYday_in(String yday_in) {
                this.yday_in = yday_in;
            }

            /**
             * Returns null when star was never set, like every other String accessor in this
             * class.
             */
            public String getStar() {
                return star;
            }

            public void setStar(String star) {
                this.star = star;
            }

            /**
             * The last of the three mine_income_total values; all three are unparsed strings and
             * may each be null on its own.
             */
            public String getStar_mine_income_total() {
                return star_mine_income_total;
            }

            public void setStar_mine_income_total(String star_mine_income_total) {
                this.star_mine_income_total = star_mine_income_total;
            }
        }
    }
}
