package com.jalrotia.common;

/**
 * 测试用的 Application：Robolectric 在每个测试之后调用 onTerminate，而 EHRApplication.onTerminate
 * 会 System.exit(0)，结束整个测试进程（真机上从不调用 onTerminate）。
 */
public class TestEHRApplication extends EHRApplication {
	@Override
	public void onTerminate() {
	}
}
