// Stand-in for the activity base class that the three screens extend. It is android.app.Activity
// and adds nothing.
package a.a.c.a;

public class d extends android.app.Activity {
}
