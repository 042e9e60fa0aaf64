/*
 * Runs cat on /proc/net/dev, finds the first line that mentions lan0 or eth0, and returns the
 * first number after that line's colon as the received byte count. Any exception is printed and
 * the method returns 0.
 */
package cn.gc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetNetWorkSpeed {

	// 读取一行开头的数字
	// 样例　912508079 2407847 0 0 0 0 0 0 912508079 2407847 0 0 0 0 0 0
	private long parserNumber(String line) throws Exception {
		long ret = 0;
		String[] delim = line.split(" ");
		if (delim.length >= 1) {
			ret = Long.parseLong(delim[0]);
		}

		return ret;
	}

	/**
	 * 同步方式获取流量信息
	 * 
	 * @return lan0 或 eth0 接口已接收的字节数
	 */
	public long syncFetchReceivedBytes() {
		long receivedBytes = 0;
		BufferedReader bfReader = null;

		try {
			String[] cmds = { "/system/bin/cat", "/proc/net/dev" };
			ProcessBuilder  processBuilder = new ProcessBuilder(cmds);
			Process process = processBuilder.start();

			bfReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String curLine;
			while (true) {
				curLine = bfReader.readLine();
				if (curLine != null) {

					// The test is a substring match, so any line containing either name counts,
					// such as "  eth0: 912508079 2407847 ...".
					if (curLine.contains("lan0") || curLine.contains("eth0")) {
						
				
						String[] delim = curLine.split(":");
						if (delim.length >= 2) {
							// 接收到的字节数是冒号后的第一个数字
							receivedBytes = parserNumber(delim[1].trim());

							break;
						}
					}

				} else {
					break;
				}
			}

			bfReader.close();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bfReader != null) {
				try {
					bfReader.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		return receivedBytes;
	}
}
