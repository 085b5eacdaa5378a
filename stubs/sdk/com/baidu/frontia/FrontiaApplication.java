// Stand-in for the Baidu SDK's application base class: a plain Application; nothing is set up.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
