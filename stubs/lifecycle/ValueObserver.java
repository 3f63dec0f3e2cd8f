// Stand-in for a shrunk androidx.lifecycle.Observer of any value.
package lifecycle;

import androidx.lifecycle.Observer;

public interface ValueObserver extends Observer<Object> {
}
