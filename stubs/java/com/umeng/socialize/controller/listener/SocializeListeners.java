/*
 * Stand-in for the social share service's listener interfaces
 * (com.umeng.socialize.controller.listener.SocializeListeners): the client listener with the
 * obfuscated a() (client started) and a(int, i) (result), and the post listener.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.i;

public class SocializeListeners {

	public interface SocializeClientListener {
		void a();

		void a(int status, i entity);
	}

	public interface SnsPostListener {
	}
}
