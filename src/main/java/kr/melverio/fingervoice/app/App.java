/*
 * Declares the app's Application class, which adds nothing to the platform default.
 */
package kr.melverio.fingervoice.app;

import android.app.Application;

public class App extends Application {
	public App() {}
}
