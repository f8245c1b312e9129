/*
 * Tests the common-questions screen. The pro_type extra picks which product's questions load.
 * Tapping a row opens the detail screen with that question and its answer, and tapping an entry in
 * the detail screen's own list changes which question it shows.
 */
package com.bralalio.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import com.bralalio.R;
import com.bralalio.activity.ComProblemActivity;
import com.bralalio.activity.ComProblenDetailActivity;

/** 常见问题：按产品取问题，点开看答案，详情页里换问题 */
public class ComProblemTest extends FindTestBase {

	@Test
	public void questionsPerProductOpenTheirAnswers() throws Exception {
		ComProblemActivity problems = open(ComProblemActivity.class, new Intent().putExtra("pro_type", "懒定制"));
		ListView lv = (ListView) problems.findViewById(R.id.lv_common_problem);
		// Two rows are awaited before reading them; for this product, row 1 must be the second
		// question.
		waitRows(lv, 2);
		assertEquals("什么是特权本金？", rowText(lv, 1, R.id.item_com_problem_name));

		lv.performItemClick(null, 0, 0);
		// The click only records the started intent, so that intent is passed to open to get a
		// detail screen carrying the extras the list put in it.
		ComProblenDetailActivity detail = open(ComProblenDetailActivity.class, shadowOf(problems).getNextStartedActivity());
		assertEquals("懒定制是什么？", text(detail, R.id.tv_view_com_problem_detail_question));
		assertEquals("　　懒定制是按计划定期投入的理财产品\n　　每期开放购买，额度有限", text(detail, R.id.tv_view_com_problem_detail_answer));

		// 详情页的列表：头部占第0行
		((ListView) detail.findViewById(R.id.lv_com_problem_detail)).performItemClick(null, 2, 2);
		// Position 2 is the second question once the header at 0 is skipped, so the shown question
		// switches to it.
		assertEquals("什么是特权本金？", text(detail, R.id.tv_view_com_problem_detail_question));
	}

	@Test
	public void eachProductAsksItsOwnQuestions() throws Exception {
		ComProblemActivity problems = open(ComProblemActivity.class, new Intent().putExtra("pro_type", "懒定期"));
		ListView lv = (ListView) problems.findViewById(R.id.lv_common_problem);
		waitRows(lv, 2);
		// A different pro_type gives a different first question, so the list depends on the extra.
		assertEquals("懒定期可以提前赎回吗？", rowText(lv, 0, R.id.item_com_problem_name));
	}
}
