// Stands in for the support library's FragmentActivity, which Glide 3 names in its with(..) overloads; the app has none.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
