package com.android.base.helper;

import android.view.View;
import android.widget.TextView;

import com.android.base.R;
import com.android.base.controller.BaseFragment;

/**
 * The title bar every page has above its content (layout base_actionbar). It stays hidden until
 * the page asks for it here; its back view closes the page unless another listener is set.
 */
public class ActionBarHelper {

    /**
     * A bar that can be shown or hidden.
     */
    public interface Bar {
        void setVisible(boolean visible);
    }

    public static ActionBar with(BaseFragment fragment) {
        ActionBar bar = new ActionBar(fragment.findView(R.id.base_actionbar));
        bar.setVisible(true);
        bar.setOnBackClickListener(v -> fragment.close());
        return bar;
    }

    public static class ActionBar implements Bar {
        private final View view;

        private ActionBar(View view) {
            this.view = view;
        }

        @Override
        public void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setTitle(String title) {
            this.<TextView>findView(R.id.base_actionbar_title).setText(title);
        }

        public void setOnBackClickListener(View.OnClickListener listener) {
            findView(R.id.base_actionbar_back).setOnClickListener(listener);
        }

        /**
         * Shows the right view with the listener.
         */
        public void setOnRightClickListener(View.OnClickListener listener) {
            View right = findView(R.id.base_actionbar_right);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(listener);
        }

        public void hideRight() {
            findView(R.id.base_actionbar_right).setVisibility(View.GONE);
        }

        public <T extends View> T findView(int id) {
            return view.findViewById(id);
        }
    }
}
