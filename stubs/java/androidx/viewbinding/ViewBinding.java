// Stand-in for androidx.viewbinding:viewbinding (not served by the registry here): the interface that the
// generated binding classes under com.edu.todo.ielts.business.target.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
