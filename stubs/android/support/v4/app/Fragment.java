// Stand-in for the old support library's Fragment for this build. ARouter 1.5.2 (written for the
// support library) names it: its route compiler looks the type up and its navigator tests fragments
// against it. The app's fragments are AndroidX ones, so nothing is an instance of this class.
package android.support.v4.app;

public class Fragment {
    public void setArguments(android.os.Bundle args) {
    }
}
