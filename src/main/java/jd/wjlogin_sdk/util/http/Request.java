/*
 * Contract for one HTTP exchange whose outcome is read back as a Result.
 */
package jd.wjlogin_sdk.util.http;

/**
 * Description:一次网络请求：先setup，再execute，结果由getResult取得
 */
public interface Request {
	void setup(String url, String body);

	void execute();

	Result getResult();
}
