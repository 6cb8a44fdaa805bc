package news.buzznews.bn.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments (the pages of the main screen and the detail screen).
 */
public class BaseFragment extends Fragment {
}
