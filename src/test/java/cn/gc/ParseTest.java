/*
 * Checks JsonParseUtil's reply parsers, CDESTool's decoding and CUtil.netDoGet. The movie-info and
 * play-url parsers read the INFO and PLAY constants, and the set-info and 56.com parsers read
 * inline JSON. StubServer.encode makes the ciphertext that decodeValue must undo. The GET test
 * reaches the stub through cn.gc.server and restores that property after pointing it at a closed
 * port.
 */
package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.gc.stub.StubServer;
import cn.gc.util.CDESTool;
import cn.gc.util.CUtil;
import cn.gc.util.JsonParseUtil;
import cn.gc.util.MovieInfo;
import cn.gc.util.PlayUrl;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The reply parsers, the reply decoding and the HTTP GET they rest on. */
public class ParseTest extends StubTest {

	/**
	 * A movie-info reply holding every key the parser reads; one test deletes curset from it to
	 * make an incomplete reply.
	 */
	static final String INFO = "{\"status\":\"ok\",\"vid\":7,\"title\":\"T\",\"img\":\"i\",\"actor\":\"a\",\"director\":\"d\",\"type\":\"t\","
			+ "\"year\":\"2012\",\"area\":\"cn\",\"intro\":\"x\",\"curset\":3,\"sumset\":5,\"score\":8.7,\"slist\":[2],"
			+ "\"src\":[{\"title\":\"奇艺\",\"name\":\"qiyi\"}]}";
	/**
	 * Two clarities, sd and then hd; the second hd entry has a url but no playtime.
	 */
	static final String PLAY = "{\"status\":\"ok\",\"vid\":7,\"curCnt\":3,\"slist\":[],\"src\":\"qiyi\",\"curid\":1,"
			+ "\"urls\":[{\"sd\":[\"sd\",[[\"u-sd\",10]]]},{\"hd\":[\"hd\",[[\"u-hd1\",20],[\"u-hd2\"]]]}]}";

	@Test
	public void movieInfoIsReadFromWrappedTextAndRejectedOnErrorOrMissingKey() {
		// The JSON sits inside a callback(...); wrapper, so the parser must find it within the
		// surrounding text.
		MovieInfo info = new JsonParseUtil().Parse_MovieInfo("callback(" + INFO + ");").get(0);
		assertEquals("T", info.mTitle);
		// A score of 8.7 must come back as 8, so getScore drops the fraction rather than rounding.
		assertEquals(8, info.getScore());
		assertEquals("2", info.setlist.get(0).get("set_no"));
		assertEquals("qiyi", info.srclist.get(0).get("name"));
		// A status other than ok and a missing key both give an empty list, not an exception.
		assertTrue(new JsonParseUtil().Parse_MovieInfo("{\"status\":\"error\"}").isEmpty());
		assertTrue(new JsonParseUtil().Parse_MovieInfo(INFO.replace("\"curset\":3,", "")).isEmpty());
	}

	@Test
	public void playUrlTakesTheChosenClarityElseTheFirst() {
		// clarity_choose is static and outlives the test, so it is cleared first; with no choice
		// the first clarity, sd, is taken.
		Activity_VideoPlay.clarity_choose = null;
		PlayUrl sd = new JsonParseUtil().Parse_PlayUrl(PLAY).get(0);
		assertEquals("u-sd", sd.urllist.get(0).get("url"));
		assertEquals(10, sd.urllist.get(0).get("playtime"));
		assertEquals("hd", JsonParseUtil.url_clarity[1]);
		Activity_VideoPlay.clarity_choose = "hd";
		PlayUrl hd = new JsonParseUtil().Parse_PlayUrl(PLAY).get(0);
		assertEquals(2, hd.urllist.size());
		// An entry with no playtime reports 0.
		assertEquals(0, hd.urllist.get(1).get("playtime"));
		// Cleared again so later tests see no chosen clarity.
		Activity_VideoPlay.clarity_choose = null;
		// A leading "x" makes the reply unreadable, and the parser returns an empty list.
		assertTrue(new JsonParseUtil().Parse_PlayUrl("x" + PLAY).isEmpty());
	}

	@Test
	public void setInfoAnd56comRepliesAndTheirFailures() {
		JsonParseUtil parse = new JsonParseUtil();
		// Each inner array is one episode, and its second element becomes str_set2; a one-element
		// array gives "".
		assertEquals("b", parse.Parse_SetInfo("[[\"a\",\"b\"],[\"c\"]]").get(0).SetInfoList.get(0).get("str_set2"));
		assertEquals("", parse.Parse_SetInfo("[[\"a\",\"b\"],[\"c\"]]").get(0).SetInfoList.get(1).get("str_set2"));
		assertTrue(parse.Parse_SetInfo("{}").isEmpty());
		// The 56.com url comes from info.rfiles; a reply without rfiles gives an empty list.
		assertEquals("u", parse.Parse_56com_playurl("{\"info\":{\"rfiles\":[{\"url\":\"u\",\"type\":\"normal\"}]}}").get(0).urllist.get(0).get("url"));
		assertTrue(parse.Parse_56com_playurl("{\"info\":{}}").isEmpty());
	}

	@Test
	public void desToolDecodesCiphertextAndLeavesPlainTextAlone() throws Exception {
		String cipher = new String(StubServer.encode("{\"a\":\"中文\"}".getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
		assertEquals("{\"a\":\"中文\"}", CDESTool.decodeValue("<des-key>", "<des-key>", cipher));
		// Plain JSON and "abcd1234" come back unchanged: the latter is valid Base64 but decodes to
		// 6 bytes, not a whole DES block.
		assertEquals("{\"info\":1}", CDESTool.decodeValue("<des-key>", "<des-key>", "{\"info\":1}"));
		assertEquals("abcd1234", CDESTool.decodeValue("<des-key>", "<des-key>", "abcd1234"));
	}

	@Test
	public void netDoGetReadsGzippedRepliesAndGivesNullOnErrorStatusOrNoServer() {
		// The stub does not own this host, yet the stub answers, so netDoGet must take its server
		// from cn.gc.server.
		String url = "http://203.0.113.1/data_center/api/vod/android/ifv2/cata.php";
		assertTrue(CUtil.netDoGet(url).startsWith("["));
		// One status 500 from the stub makes netDoGet return null.
		stub.failNext("cata.php", 1);
		assertNull(CUtil.netDoGet(url));
		// Port 1 on loopback refuses the connection, which must also give null.
		System.setProperty("cn.gc.server", "127.0.0.1:1");
		try {
			assertNull(CUtil.netDoGet(url));
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests pointed at
			// the closed port.
			System.setProperty("cn.gc.server", stub.address());
		}
	}
}
