/*
 * Tests the developers' list of server calls: the splash is switched to open it, a row is tapped,
 * and the result screen's texts show the call's name, method, outcome and the response parsed as
 * its bean. One test runs against the fake server, the other after stopping it.
 */
package com.king.sysclearning.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.sysclearning.AppTestBase;
import com.king.sysclearning.activity.LaunchActivity;
import com.king.sysclearning.module.speak.TestNetActivity;

import org.junit.Test;

import java.util.List;

public class TestNetTest extends AppTestBase {

	@Test
	public void theListCallsTheServerAndShowsTheResultAsItsBean() throws Exception {
		ListView list = openList();
		assertEquals(List.of("用户在二级模块的得分情况/历史记录", "获取模块下听说信息列表", "提交用户的跟读情况", " 把文件服务器从临时变成永久"),
				List.of(name(list, 0), name(list, 1), name(list, 2), name(list, 3)));
		Activity result = tap(list, 2); // marks for 9527, book 106: entry 1 is a word
		assertTrue(texts(result.getWindow().getDecorView()).containsAll(List.of("提交用户的跟读情况", "post", "访问成功", "格式化为bean对象失败：null")));
		// Back returns to the list, and after 200 ms it is in front again, which tap() needs to
		// see a new screen appear.
		result.findViewById(R.id.ib_account_manager_back).performClick();
		run(200);
		result = tap(list, 0);
		List<String> shown = texts(result.getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("访问成功", "格式化为bean对象成功：class com.king.sysclearning.module.entity.GetListenSpeakAchievementEntity$GetListenSpeakAchievementEntityData")));
		String bean = ((TextView) result.findViewById(R.id.resultFormatString)).getText().toString();
		assertTrue(bean, bean.contains("\"SecondModuleID\": \"1001\"") && bean.contains("\"FinishedTimes\": 1") && bean.contains("\"AverageScore\": 78.9"));
	}

	@Test
	public void withTheServerStoppedTheResultShowsTheFailure() throws Exception {
		ListView list = openList();
		// The server is stopped after the list has opened, so only the tapped call meets the
		// failure.
		server.stop();
		List<String> shown = texts(tap(list, 3).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of(" 把文件服务器从临时变成永久", "访问失败", "网络访问失败无需转化", "连接失败，请检查您的网络！")));
	}

	/** The start with the developers' switch on: the splash opens the list of test calls. */
	private ListView openList() throws Exception {
		((LaunchActivity) launch()).isTestNet = true;
		// Four seconds lets the splash hand over to the list screen.
		Activity a = run(4000);
		assertTrue(a instanceof TestNetActivity);
		return a.findViewById(R.id.net_test);
	}

	private Activity tap(ListView list, int row) throws Exception {
		Activity from = front().get();
		// The row's position doubles as its id.
		list.performItemClick(list.getChildAt(row), row, row);
		// Polls every 100 ms for up to 8 s of wall-clock time until another activity is in front,
		// failing with "no result" otherwise.
		for (long end = System.currentTimeMillis() + 8000; front().get() == from; run(100))
			assertTrue("no result", System.currentTimeMillis() < end);
		return front().get();
	}

	private static String name(ListView list, int row) {
		// Child index equals row position only while the list has not scrolled.
		return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
	}
}
