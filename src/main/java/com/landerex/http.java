/*
 * Queries several traffic-violation web services for a vehicle or a driver, and parses the
 * returned HTML into the vehicle and driver objects and into lists of violation records. Requests
 * go out either through Apache HttpClient, with a new client per call, or through raw sockets
 * carrying hand-built HTTP requests, and most send the session cookie and a Referer. The vehicle
 * field is shared state: getwfinfo, geturl, getCookie and post6 assign it, while getref,
 * getpostref, wfdo and getoneinfo read and write it, so parsed results land on whichever vehicle
 * was set last. A form POST needs getref to run first, because getref stores the page's hidden
 * state fields on that vehicle. Failures mostly set state to 8 with a message in info instead of
 * throwing.
 */
package com.landerex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds one query session: the current vehicle and driver, plus the violation lists that the
 * parsing methods append to.
 */
public class http {
	private int xh = 0;
	/**
	 * Current vehicle. It carries the cookie, the hidden form fields and the parsed results
	 * between calls, so the order of calls decides which object gets written.
	 */
	private vehicle vehicle = new vehicle();
	/**
	 * Replaced by getdriverinfo. readdriver and readdriverzt write their parsed fields into it.
	 */
	private driver driverInfo = new driver();
	public String updateDataTime = "";
	List<wfinfo> wdwfs = new ArrayList<wfinfo>();
	/**
	 * Filled by getdriverwf. Nothing shown clears it, so repeated driver queries on one instance
	 * keep adding rows.
	 */
	List<driverwfinfo> driverwfs = new ArrayList<driverwfinfo>();
	/**
	 * Filled by getoneinfo through wfdo. Nothing shown clears it, so each query on the same
	 * instance appends more records.
	 */
	List<wfinfo> bswfs = new ArrayList<wfinfo>();
	List<NameValuePair> nvpsref = new ArrayList<NameValuePair>();

	/**
	 * Sends a POST with no body and returns the response lines joined with no separators. The ref
	 * argument plays no part in the request. Any exception returns "" instead of the partial text.
	 */
	public String post(String strUrl, String ref) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		StringBuilder sb = new StringBuilder();
		try {
			HttpPost httppost = new HttpPost(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
			// 设置连接超时
			HttpParams httpParameters = httpclient.getParams();
			// Both the connect timeout and the read timeout are 20 seconds, so a stalled server
			// ends in the catch block with "".
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			HttpResponse response = httpclient.execute(httppost);
			// 逐行读取URL所指向的服务器响应内容

			httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			// readLine strips line endings, so the result is one continuous string. The text is
			// decoded with the platform default charset.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}

	public String getdm(String query) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		try {
			// query is appended as-is, so it must already be a valid query string. Only the first
			// response line is returned. An empty body gives null, and a failure gives "".
			String strUrl = "http://m.app.example/android/qwfdm.asp?" + query;
			HttpGet httpget = new HttpGet(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
			// 设置连接超时
			HttpParams httpParameters = httpclient.getParams();
			// This lookup uses 10-second timeouts, half of those in post.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpResponse response = httpclient.execute(httpget);
			// 逐行读取URL所指向的服务器响应内容
			httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String line = reader.readLine();
			Log.d("test1", "查询返回信息:" +line);
			reader.close();
			inputStream.close();
			return line;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Downloads the image picked by the vehicle's Qid and imageNoid. The request carries the
	 * vehicle's cookie and Referer, so the server sees it as part of the same session. Returns
	 * null on any exception and when the length is unknown.
	 */
	public Bitmap loadRmoteImage(vehicle vehicle) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;

		String strUrl = "http://jjcx.fjgat.gov.cn:800/image.aspx?id="+vehicle.Qid+"&d="+vehicle.imageNoid;
		String Referer = "http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
		Bitmap bitmap = null;
		try {
			HttpGet httpget = new HttpGet(strUrl);

			httpget.setHeader("Referer", Referer);
			httpget.setHeader("Cookie", vehicle.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
			// getContentLength gives -1 when the server sends no length, for example with chunked
			// encoding. In that case nothing is read and the bitmap stays null.
			int length = (int) httpEntity.getContentLength();
			Log.d("test1", "返回大小" + length);
			if (length != -1) {
				ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int readLen = 0;
				// Copies the body in 1024-byte chunks until read returns -1 at the end of the
				// stream.
				while ((readLen = inputStream.read(temp)) > 0) {
					imgStream.write(temp, 0, readLen);
				}
				byte[] imgData = imgStream.toByteArray();
				// decodeByteArray returns null when the bytes are not a decodable image, so
				// callers must check for null even when the download succeeded.
				bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;
	}

	private wfinfo wfdetail;

	public wfinfo getwfdetail() {
		return wfdetail;
	}

	/**
	 * Sends each distinct message at most once, as recorded in the local database. The "1" flag is
	 * stored before the asynchronous upload starts, so an upload that fails is not tried again for
	 * that message.
	 */
	public void saveLog(String d_message) {
		String flag = new database().getValue(d_message);
		if (!flag.equals("1")) {
			new database().setValue(d_message, "1");
			new Task().execute(d_message);
		}
	}

	/**
	 * Asks the server for an id tied to the plate type in vehicle.imageID. The raw response is
	 * returned for the caller to parse. On failure the partial text is returned and the vehicle is
	 * given state 8.
	 */
	public String getQid(vehicle vehicle) {
		String hpzl=vehicle.imageID;
		// r adds a fresh random number, so no two request URLs are the same. hpzl is concatenated
		// without URL encoding.
		String strUrl = "http://jjcx.fjgat.gov.cn:800/submit.aspx?q_tty=6&q_hpzl="+hpzl+"&r="+Math.random();
		String Referer = "http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";

		Log.d("test1", strUrl);
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);

			httpget.setHeader("Referer", Referer);
			httpget.setHeader("Cookie", vehicle.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// This server's text is decoded as GBK. Other methods here use UTF-8 or the platform
			// default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "GBK"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				Log.d("test1", line);
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}

		return sb.toString();
	}

	/**
	 * Sends a hand-built GET over a raw socket, using the vehicle's cookie, and only logs the
	 * response. The returned strUrl is never assigned, so the result is always "". The main effect
	 * is making vehicle refer to veh.
	 */
	public String geturl(vehicle veh) {
		StringBuilder sb = new StringBuilder();
		vehicle = veh;
		String strUrl = "";
		sb.append("GET /car/6.do HTTP/1.1\r\n");
		sb.append("Host: jx.jxhld.gov.cn:8088\r\n");
		sb.append("Connection: close\r\n");
		sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
		sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
		sb.append("Referer: http://jx.jxhld.gov.cn:8088/zhcx/web/car_jsp/car_wf.jsp\r\n");
		sb.append("Accept-Encoding: gzip,deflate,sdch\r\n");
		sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
		sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
		// The header block ends with an empty line, CRLF CRLF. The cookie string is inserted
		// verbatim, so it must not itself contain CRLF.
		sb.append("Cookie: " + vehicle.cookie + "\r\n\r\n");
		// try-with-resources closes the socket even when reading throws.
		try (Socket s = new Socket("jx.jxhld.gov.cn", 8088)) {
			// 得到 socket 写入流，并写入数据。 必须以回车换行结束
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			// println adds one more line separator after the blank line. This appends a few extra
			// bytes after the header block.
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			// The request sends Connection: close, so the server ends the stream after the
			// response. That is what makes readLine finally return null and this loop finish.
			while ((line = in.readLine()) != null) {
				Log.d("test1",line);
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
		return strUrl;
	}

	/**
	 * Fetches the query page over a raw socket. It picks the session cookie out of the Set-Cookie
	 * header and a 32-character cols value out of the page, and writes both into veh, which is
	 * also the vehicle field by now. Returns "".
	 */
	public String getCookie(vehicle veh) {
		StringBuilder sb = new StringBuilder();
		vehicle = veh;
		String strUrl = "";
		sb.append("GET /zhcx/web/car_jsp/car_wf.jsp HTTP/1.1\r\n");
		sb.append("Host: jx.jxhld.gov.cn:8088\r\n");
		sb.append("Connection: close\r\n");
		sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
		sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22\r\n");
		sb.append("Referer: http://jx.jxhld.gov.cn:8088/zhcx/web/car_jsp/car_wf.jsp\r\n");
		sb.append("Accept-Encoding: gzip,deflate,sdch\r\n");
		sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
		sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
		sb.append("Cookie: " + vehicle.cookie + "\r\n\r\n");

		try (Socket s = new Socket("jx.jxhld.gov.cn", 8088)) {
			// 得到 socket 写入流，并写入数据。 必须以回车换行结束
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			String dbstr = "cols='";
			while ((line = in.readLine()) != null) {
				Log.d("test1",line);
				if (line.indexOf("Set-Cookie: ") > -1) {
					// Offset 12 is the length of "Set-Cookie: ". "Set-Cookie: ID=abc; Path=/"
					// gives "ID=abc;". A line with no ';' makes substring throw, and the catch
					// block then sets state 8.
					veh.cookie = line.substring(12, line.indexOf(";")) + ";";
				}
				// Spaces are removed first, so "cols = 'x'" still matches "cols='". Exactly 32
				// characters after the quote are taken. A line holding fewer than that throws into
				// the catch block.
				String templine = line.replace(" ", "");
				if (templine.indexOf(dbstr) > -1) {
					veh.cols = templine.substring(templine.indexOf(dbstr) + dbstr.length(),
							templine.indexOf(dbstr) + dbstr.length() + 32);
					Log.d("test1", "获取到的信息" + vehicle.cols);
					// Reading stops on this early exit. Otherwise the loop ends only when the
					// server closes the connection.
					in.close();
					s.close();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
		return strUrl;
	}

	/**
	 * Submits the verification code in veh.yzm, unencoded, along with the session cookie. It
	 * returns the raw reply for the caller to interpret. On failure veh gets state 8 and the
	 * partial text is returned.
	 */
	public String validatecheck(vehicle veh) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		String strUrl = "http://jjcx.fjgat.gov.cn:800/validateCheck.aspx?code="+veh.yzm+"&r="+Math.random();
		String Referer = "http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);
			httpget.setHeader("Cookie", veh.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			veh.state = 8;
			veh.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();

		}
		return sb.toString();
	}
	/**
	 * Fetches the result page for veh.querycode, picks a charset by sniffing the first bytes, and
	 * parses the page through wfdo. Only the state and info set on failure go to veh. The parsed
	 * fields and records go to the vehicle field and bswfs.
	 */
	public String getResult(vehicle veh) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		String strUrl = "http://jjcx.fjgat.gov.cn:800/result.aspx?id="+veh.querycode+"&t=5&r="+Math.random();
		String Referer = "http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";
		Log.d("test1",strUrl);
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);

			httpget.setHeader("Referer", Referer);
			httpget.setHeader("Cookie", veh.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			httpEntity = response.getEntity();
			inputStream = new BufferedInputStream(httpEntity.getContent());
			// 根据响应开头判断页面编码
			byte[] buffer = new byte[512];
			// A single read call, which may return fewer than 512 bytes. The charset is chosen
			// from this first chunk: GBK if the marker appears after position 0, UTF-8 otherwise.
			// The chunk is read again with the rest of the page.
			inputStream.mark(512);
			inputStream.read(buffer);
			inputStream.reset();
			String encode1 = new String(buffer,"GBK");
			String encode="";
			if (encode1.indexOf("机动车违法")>0){
			encode="GBK";
			}else encode="UTF-8";

			reader = new BufferedReader(new InputStreamReader(inputStream, encode));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				Log.d("test1",line);
			}
			// wfdo writes into the vehicle field, which this method does not assign. The results
			// reach veh only if one of the setter methods already pointed the field at it.
			wfdo(sb.toString());

		} catch (Exception e) {
			veh.state = 8;
			veh.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();

		}
		return sb.toString();
	}

	/**
	 * Turns the first character of text into the number formed by its first three UTF-8 bytes.
	 * Only UnsupportedEncodingException is caught. A text whose encoding has fewer than three
	 * escaped bytes, such as "A", makes h too short, and the index exception reaches the caller.
	 */
	public int getBa(String text) {
		int value = 0;
		try {
			// Example: "中" encodes to "%E4%B8%AD". The split gives ["", "E4", "B8", "AD"], so
			// a=228, b=184 and c=173.
			String[] h = URLEncoder.encode(text, "utf-8").split("%");
			int a = Integer.parseInt(h[1], 16);
			int b = Integer.parseInt(h[2], 16);
			int c = Integer.parseInt(h[3], 16);
			// 228*65536 + 184*256 + 173 = 14989485 for the example. The three bytes are packed
			// big-endian into one int.
			value = a * 256 * 256 + b * 256 + c;
			Log.d("test1", "" + value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Queries a driver record. getref fetches fresh hidden form fields, then a postback carries
	 * them with the licence number, file number and verification code, and the page is parsed by
	 * readdriver and getdriverwf. A "not found" line ends the method early with state 8 on
	 * driverInfo.
	 */
	public void getdriverinfo(driver driver1) {
		driverInfo = driver1;

		// getref uses the vehicle field's cookie and stores the hidden fields on that vehicle, not
		// on driver1. An error there marks the vehicle, not driverInfo, and this method then posts
		// anyway with whatever fields were stored.
		getref();

		String strUrl = "http://www.lycgs.com/service/SearchPage.aspx";
		String Referer = "http://www.lycgs.com/service/SearchPage.aspx";
		StringBuilder sb = new StringBuilder();
		try {

			// HttpPost ：对应url传递
			// HttpEntity ：传递数据的包

			// 设置请求参数
			BasicNameValuePair v1;
			// Search1 selects the driver search on the page. The vehicle inputs (v9 to v12) are
			// sent empty.
			v1 = new BasicNameValuePair("__EVENTTARGET", "Search1");
			BasicNameValuePair v2;
			v2 = new BasicNameValuePair("__EVENTARGUMENT", "");

			BasicNameValuePair v3;
			// The server accepts the postback only with the hidden state values from a
			// just-fetched copy of the page. That is why getref must run before the form is built.
			v3 = new BasicNameValuePair("__VIEWSTATE", vehicle.VIEWSTATE);

			BasicNameValuePair v4;
			v4 = new BasicNameValuePair("__VIEWSTATEGENERATOR", vehicle.VIEWSTATEGENERATOR);
			BasicNameValuePair v5;
			v5 = new BasicNameValuePair("__EVENTVALIDATION", vehicle.EVENTVALIDATION);
			BasicNameValuePair v6;
			v6 = new BasicNameValuePair("Tbx_DirverL", driver1.jszh);
			BasicNameValuePair v7;
			v7 = new BasicNameValuePair("Tbx_DirverD", driver1.dabh);
			BasicNameValuePair v8;
			v8 = new BasicNameValuePair("Tbx_VCode1", driver1.yzm);
			BasicNameValuePair v9;
			v9 = new BasicNameValuePair("Slt_cllx", "");

			BasicNameValuePair v10;
			v10 = new BasicNameValuePair("Tbx_HPHM", "");
			BasicNameValuePair v11;
			v11 = new BasicNameValuePair("Tbx_FDJH", "");
			BasicNameValuePair v12;
			v12 = new BasicNameValuePair("Tbx_VCode2", "");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(v1);
			nvps.add(v2);
			nvps.add(v3);
			nvps.add(v4);
			nvps.add(v5);
			nvps.add(v6);
			nvps.add(v7);
			nvps.add(v8);
			nvps.add(v9);
			nvps.add(v10);
			nvps.add(v11);
			nvps.add(v12);

			// The form body is UTF-8 encoded, and so is the reply read below.
			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps, "UTF-8");

			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("Referer", Referer);
			httppost.setHeader("Cookie", driver1.cookie);
			httppost.setEntity(requesthttpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				// The check runs on every line before it is appended, so a "not found" page is
				// never handed to readdriver and leaves driverInfo's other fields as they were.
				if (line.indexOf("没有找到驾驶员信息") > -1) {
					driverInfo.state = 8;
					driverInfo.info = "没有找到驾驶员信息,请核对驾驶证号与档案编号是否正确.";
					return;
				}
				sb.append(line);
			}

			// readdriver and getdriverwf both work on the same concatenated page text, so their
			// order does not matter.
			readdriver(sb.toString());
			getdriverwf(sb.toString());

		} catch (Exception e) {
			e.printStackTrace();

			driverInfo.state = 8;
			driverInfo.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	/**
	 * Extracts the driver's violation table and turns each data row into a "<#>"-separated record
	 * in driverwfs.
	 */
	public void getdriverwf(String txt) {
		String strinfo = new str().getStr(txt, "<b>驾驶员违法信息</b>", "</table>");
		strinfo = new str().getSimpleStr(strinfo);
		List<String> tds1 = new str().getArrayStr(strinfo, "<tr>", "</tr>");
		// The loop starts at 1 so that row 0, the table header, is skipped.
		for (int i = 1; i < tds1.size(); i++) {
			List<String> tds2 = new str().getArrayStr(tds1.get(i), "<td>", "</td>");
			StringBuilder strwf = new StringBuilder();

			// Rows need at least 9 cells, and cells past index 8 are ignored. Cells c0..c8 give
			// "c0<#>c1<#>c2<#>c3<#> <#> <#>c4<#>...c8<#>": two blank fields follow c3, making 11
			// fields, the last with a trailing separator.
			if (tds2.size() > 8) {
				strwf.append(tds2.get(0).trim() + "<#>");
				strwf.append(tds2.get(1).trim() + "<#>");
				strwf.append(tds2.get(2).trim() + "<#>");
				strwf.append(tds2.get(3).trim() + "<#> <#> <#>");
				strwf.append(tds2.get(4).trim() + "<#>");
				strwf.append(tds2.get(5).trim() + "<#>");
				strwf.append(tds2.get(6).trim() + "<#>");
				strwf.append(tds2.get(7).trim() + "<#>");
				strwf.append(tds2.get(8).trim() + "<#>");
				driverwfinfo dwfinfo = new driverwfinfo();
				dwfinfo.setvalue(strwf.toString());
				this.driverwfs.add(dwfinfo);
			}
		}
	}

	public List<driverwfinfo> getdriverwfs() {
		return this.driverwfs;
	}

	/**
	 * Sets driverInfo.zt from an attribute-style fragment. It removes spaces and '=', splits on
	 * double quotes, and needs exactly 7 pieces. For example, a"b"c"d"e"f"g gives zt = "d" + "f".
	 * Any other count leaves zt unchanged.
	 */
	public void readdriverzt(String txt) {
		txt = txt.replace(" ", "").replace("=", "");
		String[] str = txt.split("\"");
		if (str.length == 7) {
			driverInfo.zt = str[3] + str[5];
		}
	}

	/**
	 * Reads the driver's basic-info block and copies the text of each labelled div into
	 * driverInfo.
	 */
	public void readdriver(String txt1) {
		// 开始读取信息
		String strinfo = new str().getStr(txt1, "<b>基本信息</b>", "</table>");
		// An empty block means the heading was not found. It is reported as a server reply error,
		// and no field is overwritten.
		if (strinfo.length() == 0) {
			driverInfo.state = 8;
			driverInfo.info = "服务器返回信息错误，请稍候再试。";
		} else {
			// Each value is the text between the div's id attribute end and its closing tag. If
			// the page's markup changes, the field gets whatever getStr returns for a missing
			// match.
			driverInfo.zjcx = new str().getStr(strinfo, "Txt_DirJZCX\">", "</div>");
			driverInfo.zt = new str().getStr(strinfo, "Txt_DirZT\">", "</div>");
			driverInfo.ljjf = new str().getStr(strinfo, "Txt_DirJF\">", "</div>");
			driverInfo.lzrq = new str().getStr(strinfo, "Txt_DirCLRZ\">", "</div>");
			driverInfo.yxzq = new str().getStr(strinfo, "Txt_DirYXQZ\">", "</div>");
			driverInfo.syrq = new str().getStr(strinfo, "Txt_DirSYRQ\">", "</div>");
		}
	}

	/**
	 * Loads the search page to pick up its hidden form state and the data-update date. Both are
	 * stored on the vehicle field, and getpostref extracts the hidden fields from the full text.
	 */
	private void getref() { // 获取页面状态

		String strUrl = "http://www.lycgs.com/service/SearchPage.aspx";
		String Referer = "http://www.lycgs.com/service/SearchPage.aspx";
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);
			// Uses the vehicle field's cookie even when called from getdriverinfo, so the session
			// comes from the last vehicle set.
			httpget.setHeader("Cookie", vehicle.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			CookieStore mCookieStore = ((AbstractHttpClient) httpclient).getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			String cookiestr = "";
			// Each cookie is put in front of the string, so the store order is reversed: A=1 then
			// B=2 gives "B=2; A=1; ". The string is only printed and is never stored on the
			// vehicle.
			for (int i = 0; i < cookies.size(); i++) {
				cookiestr = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + "; " + cookiestr;
			}

			new system().p("cookie:" + cookiestr);

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// The update date is whatever text comes between the marker and the next </b> on
				// the same line. A marker split across lines is missed.
				if (line.indexOf(">数据最后更新日期") > -1) {
					String p = new str().getStr(line, ">数据最后更新日期", "</b>");
					vehicle.更新时间 = p;
					new system().p("数据更新时间:" + vehicle.更新时间);
				}
				new system().p(line);
			}
			getpostref(sb.toString());
		} catch (Exception e) {
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
	}

	/**
	 * Each hidden field's value is the text between its id/value prefix and the next double quote.
	 * This relies on the attribute order id before value and on exact spacing.
	 */
	private void getpostref(String txt) {
		vehicle.VIEWSTATE = new str().getStr(txt, "id=\"__VIEWSTATE\" value=\"", "\"");
		vehicle.VIEWSTATEGENERATOR = new str().getStr(txt, "id=\"__VIEWSTATEGENERATOR\" value=\"", "\"");
		vehicle.EVENTVALIDATION = new str().getStr(txt, "id=\"__EVENTVALIDATION\" value=\"", "\"");

		new system().p("VIEWSTATE=" + vehicle.VIEWSTATE);
		new system().p("VIEWSTATEGENERATOR=" + vehicle.VIEWSTATEGENERATOR);
		new system().p("EVENTVALIDATION=" + vehicle.EVENTVALIDATION);
	}

	/**
	 * Vehicle version of the driver query: set the vehicle, refresh the hidden fields with getref,
	 * post the plate type, plate number, engine number and code, then parse with wfdo. The
	 * daily-limit and not-found pages end with state 8 and no parsing.
	 */
	public void getwfinfo(vehicle veh) {
		vehicle = veh;
		// This must follow the assignment above, because getref writes the hidden fields into the
		// vehicle field, and they are read back from veh below.
		getref();

		String strUrl = "http://www.lycgs.com/service/SearchPage.aspx";
		String Referer = "http://www.lycgs.com/service/SearchPage.aspx";
		StringBuilder sb = new StringBuilder();
		try {

			// HttpPost ：对应url传递
			// HttpEntity ：传递数据的包

			// 设置请求参数
			BasicNameValuePair v1;
			// Search2 selects the vehicle search. The driver inputs (v6 to v8) are sent empty.
			v1 = new BasicNameValuePair("__EVENTTARGET", "Search2");
			BasicNameValuePair v2;
			v2 = new BasicNameValuePair("__EVENTARGUMENT", "");

			BasicNameValuePair v3;
			v3 = new BasicNameValuePair("__VIEWSTATE", veh.VIEWSTATE);

			BasicNameValuePair v4;
			v4 = new BasicNameValuePair("__VIEWSTATEGENERATOR", veh.VIEWSTATEGENERATOR);
			BasicNameValuePair v5;
			v5 = new BasicNameValuePair("__EVENTVALIDATION", veh.EVENTVALIDATION);
			BasicNameValuePair v6;
			v6 = new BasicNameValuePair("Tbx_DirverL", "");
			BasicNameValuePair v7;
			v7 = new BasicNameValuePair("Tbx_DirverD", "");
			BasicNameValuePair v8;
			v8 = new BasicNameValuePair("Tbx_VCode1", "");
			BasicNameValuePair v9;
			v9 = new BasicNameValuePair("Slt_cllx", veh.hpzl);

			BasicNameValuePair v10;
			v10 = new BasicNameValuePair("Tbx_HPHM", veh.号牌号码);
			BasicNameValuePair v11;
			v11 = new BasicNameValuePair("Tbx_FDJH", veh.engine);
			BasicNameValuePair v12;
			v12 = new BasicNameValuePair("Tbx_VCode2", veh.yzm);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(v1);
			nvps.add(v2);
			nvps.add(v3);
			nvps.add(v4);
			nvps.add(v5);
			nvps.add(v6);
			nvps.add(v7);
			nvps.add(v8);
			nvps.add(v9);
			nvps.add(v10);
			nvps.add(v11);
			nvps.add(v12);

			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps, "UTF-8");

			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("Referer", Referer);
			httppost.setHeader("Cookie", veh.cookie);
			httppost.setEntity(requesthttpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				if (line.indexOf("您的计算机已超过今天最大查询次数") > -1) {
					vehicle.state = 8;
					vehicle.info = "很抱歉，您的计算机已超过今天最大查询次数，请明天再使用！";
					return;
				}

				if (line.indexOf("id=\"ErrorBar\">未找到相关的车辆信息</div>") > -1) {
					vehicle.state = 8;
					vehicle.info = "未找到相关的车辆信息,请核对输入的车辆信息.";
					return;
				}
				// Reading stops at </body>, so anything after the body is neither appended nor
				// parsed.
				if (line.indexOf("</body>") > -1) break;
				sb.append(line);
			}
			wfdo(sb.toString());

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	/**
	 * Any exception counts as false. This covers "12a", null, and values outside the int range
	 * such as "3000000000".
	 */
	public boolean IsInt(String str) {
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		}    catch (Exception ex) {
			result = false;
		}
		return result;
	}

	/**
	 * True only when the whole string is a real yyyy-MM-dd date.
	 */
	public boolean IsDateFormat(String str_input) {
		boolean flag = true;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient parsing rejects dates that do not exist, such as "2013-02-30".
			formatter.setLenient(false);
			formatter.parse(str_input);
			// parse(String) accepts text with a valid prefix, so the string is parsed again with a
			// ParsePosition and the end index is compared with the length. For "2013-02-03x" the
			// index 10 is not 11, so the result is false.
			ParsePosition end = new ParsePosition(0);
			formatter.parse(str_input, end);
			flag = end.getIndex() == str_input.length();
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Sends an empty-bodied POST over a raw socket, as an XMLHttpRequest with the vehicle's
	 * cookie. The reply is only logged. It also makes the vehicle field refer to veh.
	 */
	public void post6(vehicle veh) {
		StringBuilder sb = new StringBuilder();
		vehicle = veh;
		sb.append("POST /car/6.do HTTP/1.1\r\n");
		sb.append("Host: jx.jxhld.gov.cn:8088\r\n");
		sb.append("Connection: close\r\n");
		// The body is declared as zero length, so the server reads no form data after the blank
		// line.
		sb.append("Content-Length: 0\r\n");
		sb.append("Accept: application/xml, text/xml, */*\r\n");
		sb.append("Origin: http://jx.jxhld.gov.cn:8088\r\n");
		sb.append("X-Requested-With: XMLHttpRequest\r\n");
		sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
		sb.append("Content-Type: application/x-www-form-urlencoded;charset=UTF-8\r\n");
		sb.append("Referer: http://jx.jxhld.gov.cn:8088/zhcx/web/car_jsp/car_wf.jsp\r\n");
		sb.append("Accept-Encoding: gzip,deflate,sdch\r\n");
		sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
		sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
		sb.append("Cookie: " + vehicle.cookie + "\r\n\r\n");
		try (Socket s = new Socket("jx.jxhld.gov.cn", 8088)) {
			// 得到 socket 写入流，并写入数据。 必须以回车换行结束
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			output.println(sb.toString());
			Log.d("test1", sb.toString());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				Log.d("test1",line);
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	/**
	 * Submits the vehicle details and verification code as a GET query and returns the raw reply,
	 * which holds the query code for getResult. On failure veh gets state 8 and the partial text
	 * is returned.
	 */
	public String getquerycode(vehicle veh) {
		StringBuilder sb = new StringBuilder();

		String strUrl = "http://jjcx.fjgat.gov.cn:800/submit.aspx";
		String Referer = "http://jjcx.fjgat.gov.cn:800/jdcwfcx.aspx";

		// q_hpzl carries sf followed by hphm, and q_hphm carries hpzl. None of the values is
		// URL-encoded, so characters such as '&' or non-ASCII text go out as-is.
		String ref ="q_hpzl=" +veh.sf+veh.hphm+"&q_hphm="+veh.hpzl+"&q_dn="+veh.engine+"&q_sfz=undefined&q_dah=0&q_tty=5&q_tks=&q_tke=&code="+veh.yzm+"&r="+Math.random();
		strUrl+="?"+ref;
		try {
			HttpGet httpget = new HttpGet(strUrl);

			httpget.setHeader("Referer", Referer);
			httpget.setHeader("Cookie", veh.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			veh.state = 8;
			veh.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Posts an already-built form, with the given cookie, to the preview page and parses the reply
	 * through wfdo into the vehicle field and bswfs. Returns the page text, or a fixed error
	 * message on failure.
	 */
	public String post(List<NameValuePair> nvps, String cookieStr) {
		HttpEntity httpEntity = null;
		InputStream inputStream = null;
		BufferedReader reader = null;

		// The system property ordos.host overrides the default host:port, and both URLs are built
		// from it.
		String host = System.getProperty("ordos.host", "218.21.213.91:9081");
		String strUrl = "http://" + host + "/ordosww/veh/wzcx/wzcx_preview.jsp";

		String Referer = "http://" + host + "/ordosww/veh/wzcx/wfcx.jsp";

		StringBuilder sb = new StringBuilder();
		try {
			// The form is encoded as GBK, while the reply charset is chosen separately below.
			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps , "GBK");

			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("Referer", Referer);
			httppost.setEntity(requesthttpentity);
			httppost.setHeader("Cookie", cookieStr);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);

			httpEntity = response.getEntity();
			inputStream = new BufferedInputStream(httpEntity.getContent());

			// 根据响应开头判断页面编码
			byte[] buffer = new byte[512];
			inputStream.mark(512);
			// As in getResult: a single read of up to 512 bytes, decoded as GBK to test for the
			// place-name marker after position 0. reset rewinds so the full page is decoded with
			// the chosen charset.
			inputStream.read(buffer);
			inputStream.reset();
			String encode1 = new String(buffer,"GBK");
			String encode="";
			if (encode1.indexOf("鄂尔多斯")>0){
				encode="GBK";
			}else encode="UTF-8";


			reader = new BufferedReader(new InputStreamReader(inputStream,encode));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			wfdo(sb.toString());
		} catch (Exception e) {
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
			// Unlike getResult, this returns a fixed message instead of the partial text, so
			// callers cannot tell a failure apart from a real page by content alone.
			return "查询出现错误.请稍候再试.";

		}
		return sb.toString();

	}

	public List<wfinfo> getwdwfs() {
		return wdwfs;
	}

	public List<wfinfo> getbswfs() {
		return bswfs;
	}

	public vehicle getvehicle() {
		return vehicle;
	}

	/**
	 * Parses a result page into the vehicle field. The basic-info block must have exactly one row
	 * with exactly five divs; the last three give status, inspection expiry and insurance end
	 * date. Then each row of the violation block goes to getoneinfo.
	 */
	public void wfdo(String userinfo) {
		String strinfo = new str().getStr(userinfo, "车辆基本信息", "</table>");
		List<String> tds1 = new str().getArrayStr(strinfo, "<tr>", "</tr>");
		if (tds1.size() == 1) {
			List<String> tds2 = new str().getArrayStr(tds1.get(0), "<div id=", "</div>");
			if (tds2.size() == 5) {

				// Each div text starts with its id and '>' and that prefix is removed. For example
				// "\"Txt_VehCLZT\">X" becomes "X".
				vehicle.状态 = tds2.get(2).replace("\"Txt_VehCLZT\">", "");
				vehicle.检验有效期止 = tds2.get(3).replace("\"Txt_VehJYYXQ\">", "");
				vehicle.保险终止日期 = tds2.get(4).replace("\"Txt_VehBXZZRQ\">", "");
			}
		}
		// 现在开始看错误信息
		strinfo = new str().getStr(userinfo, "车辆违法信息", "</table>");
		tds1 = new str().getArrayStr(strinfo, "<tr>", "</tr>");
		for (int i = 0; i < tds1.size(); i++) {
			getoneinfo(tds1.get(i));
		}
	}

	/**
	 * Turns one violation table row with exactly 10 cells into a record in bswfs. Rows with any
	 * other count, such as headers, are skipped.
	 */
	public void getoneinfo(String str) {
		StringBuilder strwf = new StringBuilder();
		str = new str().getSimpleStr(str);
		List<String> tds2 = new str().getArrayStr(str, "<td>", "</td>");
		if (tds2.size() == 10) {
			wfinfo wfinfo = new wfinfo();
			// The record starts with the current vehicle's plate, which is why wfdo must run with
			// the vehicle field set to the queried vehicle.
			strwf.append(vehicle.号牌号码 + "<#>");
			strwf.append(tds2.get(2).trim() + "<#>");
			strwf.append(tds2.get(3).trim() + "<#>");
			// Cell 4 is the violation code. The local database supplies the description, fine and
			// points for it, and these fill the next three fields.
			wfdm wd = new database().getdm(tds2.get(4).trim());
			strwf.append(tds2.get(4).trim() + wd.xw + "<#>");
			strwf.append(wd.fk + "<#>");
			strwf.append(wd.jf + "<#>");
			strwf.append(tds2.get(5).trim() + "<#>");
			strwf.append(tds2.get(6).trim() + "<#>");
			strwf.append(tds2.get(7).trim() + "<#>");
			strwf.append(tds2.get(8).trim() + "<#>");
			wfinfo.setvalue(strwf.toString());
			this.bswfs.add(wfinfo);

		}
	}

	/**
	 * Background upload for saveLog. It posts the message as the d_message form field off the UI
	 * thread.
	 */
	class Task extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			String results = "";
			String strUrl = "http://m.app.example/android/savelog.asp";
			try {
				BasicNameValuePair v1;
				v1 = new BasicNameValuePair("d_message", params[0]);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(v1);

				HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps, "UTF-8");
				HttpPost httppost = new HttpPost(strUrl);
				httppost.setEntity(requesthttpentity);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity httpentity = response.getEntity();
				InputStream inputstream = httpentity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
				// The reply is read to the end and discarded. The task always yields "", whether
				// the upload succeeded or failed.
				while (reader.readLine() != null) {
				}
			} catch (Exception e) {
				e.printStackTrace();
				return results;
			}
			return results;

		}
	}

}
