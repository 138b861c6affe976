/*
 * Shows overlays as fragments placed over an activity's content view. show adds the fragment to
 * android.R.id.content, onCreateView wraps the layout chosen by layoutId inside a shared
 * base_overlay root, and dismiss removes the fragment again. The root handles background taps and
 * the back key, and both dismiss the overlay only while cancelable is true. Subclasses fill the
 * inflated contentView in onActivityCreated, which the fragment lifecycle runs after onCreateView,
 * so contentView is already set by then. Text and layout fields are read when the view is built,
 * while listeners are read when their event fires.
 */
package com.android.base.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.base.R;
import com.android.base.util.ActionListener;
import com.android.base.util.StringUtils;
import com.android.base.helper.ViewInflater;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * A simple overlay to do/display things that should not be visible all the time.
 * Can optionally be extended to provide specific implementations (e.g. Alert)
 */
public class Overlay extends Fragment {

    /**
     * Sets layoutId directly rather than through createWithLayout, because that factory returns a
     * plain Overlay, not an Alert.
     */
    public static Alert createAlert() {
        Alert alert = new Alert();
        alert.layoutId = R.layout.base_overlay_alert;
        return alert;
    }

    /**
     * Does nothing for null or for an overlay that is not currently added, so callers need not
     * track whether it is still showing.
     */
    public static void dismiss(Overlay overlay){
        if(overlay!=null&&overlay.isAdded()){
            overlay.dismiss();
        }
    }

    public static Alert createAlert(String message) {
        Alert alert = createAlert();
        alert.setMessage(message);
        return alert;
    }

    /**
     * Plain overlay with no built-in wiring; views inside the layout can be hooked up through
     * setViewCreatedListener, which receives the inflated content.
     */
    public static Overlay createWithLayout(int layoutId){
        Overlay overlay = new Overlay();
        overlay.layoutId = layoutId;
        return overlay;
    }

    /**
     * Alert with an optional remote image, a close icon and at most one positive button; every tap
     * on either control dismisses it.
     */
    public static class AlertWithImage extends Overlay {

        private int titleRes;
        private int messageRes;
        private String title;
        private String message;
        private int positiveRes;
        private String positiveText;
        private ActionListener positiveListener;
        private ActionListener negativeListener;

        private String imageUrl;
        private int imageSizeRes;

        /**
         * Calls super explicitly: the setCancelable override below delegates back to this method,
         * so calling setCancelable here would recurse forever.
         */
        public AlertWithImage cancelable(boolean cancelable) {
            return (AlertWithImage) super.setCancelable(cancelable);
        }

        /**
         * Keeps the base signature but routes through cancelable so both entry points set the same
         * field.
         */
        @Override
        public Overlay setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle bundle) {
            super.onActivityCreated(bundle);

            // Title and message are filled only when text resolves; with neither a string nor a
            // resource id the views keep their state from the layout.
            bindText(contentView, R.id.base_alert_title, resolveString(title, titleRes));
            bindText(contentView, R.id.base_alert_message, resolveString(message, messageRes));

            ImageView imageView = contentView.findViewById(R.id.base_alert_img);
            // The image is loaded only for a non-empty URL; imageSizeRes serves both as the
            // placeholder while loading and as the fallback on error.
            if(StringUtils.isNotEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).apply(new RequestOptions().centerCrop().placeholder(imageSizeRes).error(imageSizeRes)).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // The close icon is always wired, notifying negativeListener if set and then
            // dismissing.
            ImageView negative = contentView.findViewById(R.id.base_alert_negative);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(negativeListener != null) negativeListener.back();
                    dismiss();
                }
            });
            // Storing the resolved text back in the field means a rebuilt view reuses the same
            // string instead of resolving the resource again.
            if ((positiveText = resolveString(positiveText, positiveRes)) != null) {
                TextView positive = contentView.findViewById(R.id.base_alert_positive);
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(positiveListener != null) positiveListener.back();
                        dismiss();
                    }
                });
            }
        }

        /**
         * Returns null and leaves the view untouched when there is no text, so callers must check
         * for null before styling the result.
         */
        private TextView bindText(View contentView, int id, String string) {
            if(string == null) return null;
            TextView textView = contentView.findViewById(id);
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
            return textView;
        }

    }


    /**
     * Text alert with an optional title, an optional message and up to two action buttons; each
     * action tap dismisses it unless keepOpen is true.
     */
    public static class Alert extends Overlay {

        private int titleRes;
        private int titleLeftIconRes;
        private int titleTopIconRes;
        private int titleBottomIconRes;

        private int messageRes;
        private int messageLeftIconRes;
        private int messageTopIconRes;
        private int messageBottomIconRes;

        private String title;
        private String message;
        private int positiveRes;
        private String positiveText;
        private int negativeRes;
        private String negativeText;

        private boolean keepOpen;

        private ActionListener positiveListener;
        private ActionListener negativeListener;

        public Alert cancelable(boolean cancelable) {
            return (Alert) super.setCancelable(cancelable);
        }

        @Override
        public Overlay setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        public Alert setMessage(String message) {
            this.message = message;
            return this;
        }

        public Alert setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Clears any explicit text because resolveString prefers a non-null string over the
         * resource: with positiveText "Yes" still set, a call with R.string.cancel would otherwise
         * be ignored.
         */
        public Alert setPositiveRes(int res) {
            this.positiveText = null;
            this.positiveRes = res;
            return this;
        }

        /**
         * Puts the cancel label in the positive slot, which onActivityCreated adds first.
         */
        public Alert withCancelButton() {
            return setPositiveRes(R.string.cancel);
        }

        public Alert setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Clears the text for the same reason as setPositiveRes.
         */
        public Alert setNegativeRes(int res) {
            this.negativeText = null;
            this.negativeRes = res;
            return this;
        }

        /**
         * Puts the OK label in the negative slot, which onActivityCreated adds after the positive
         * one.
         */
        public Alert withOkButton() {
            return setNegativeRes(R.string.ok);
        }

        /**
         * Makes sure the listener has a button to fire from. When no negative label is given (text
         * null and resource not positive), OK is set first; a label set later replaces it.
         */
        public Alert setNegativeListener(ActionListener negativeListener) {
            if(negativeText == null && negativeRes <= 0) withOkButton();
            this.negativeListener = negativeListener;
            return this;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Icons go left, top and bottom of the text, with the right slot always empty; a 0
            // resource leaves that position without a drawable.
            TextView titleView = bindText(contentView, R.id.base_alert_title, resolveString(title, titleRes));
            if(titleView != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(titleLeftIconRes,titleTopIconRes,0,titleBottomIconRes);
            }

            TextView messageView = bindText(contentView, R.id.base_alert_message, resolveString(message, messageRes));
            if(messageView != null) {
                messageView.setCompoundDrawablesWithIntrinsicBounds(messageLeftIconRes,messageTopIconRes,0,messageBottomIconRes);
            }

            // actionsParent becomes visible only when at least one action resolves. The positive
            // action is inflated before the negative one, so it comes first in the parent.
            ViewGroup actionsParent = contentView.findViewById(R.id.base_alert_actions_parent);
            if ((positiveText = resolveString(positiveText, positiveRes)) != null) {
                actionsParent.setVisibility(View.VISIBLE);

                TextView action = ViewInflater.inflate(R.layout.base_overlay_alert__action, actionsParent);
                action.setText(positiveText);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(positiveListener != null) positiveListener.back();
                        // With keepOpen true the listener runs and the alert stays on screen.
                        if(!keepOpen) dismiss();
                    }
                });
            }

            // Resolved the same way as the positive action; with no negative label the button is
            // not created, and negativeListener is never called.
            if ((negativeText = resolveString(negativeText, negativeRes)) != null) {
                actionsParent.setVisibility(View.VISIBLE);

                TextView action = ViewInflater.inflate(R.layout.base_overlay_alert__action, actionsParent);
                action.setText(negativeText);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(negativeListener != null) negativeListener.back();
                        if(!keepOpen) dismiss();
                    }
                });
            }
        }

        private TextView bindText(View contentView, int id, String string) {
            if(string == null) return null;
            TextView textView = contentView.findViewById(id);
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
            return textView;
        }

    }

    /**
     * Image-only overlay: a non-empty URL is preferred over a bitmap, and without either the image
     * view is hidden.
     */
    public static class OverlayImage extends Overlay {

        private String imageUrl;
        private Bitmap imageBitmap;
        private int imageSizeRes;

        private ActionListener imageClickListener;
        private ActionListener negativeListener;

        @Override
        public void onActivityCreated(@Nullable Bundle bundle) {
            super.onActivityCreated(bundle);


            ImageView imageView = contentView.findViewById(R.id.base_alert_img);
            if(StringUtils.isNotEmpty(imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(imageUrl).apply(new RequestOptions().centerCrop().placeholder(imageSizeRes).error(imageSizeRes)).into(imageView);
            } else if(imageBitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(imageBitmap);
            } else {
                imageView.setVisibility(View.GONE);
            }

            ImageView negative = contentView.findViewById(R.id.base_alert_negative);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(negativeListener != null) negativeListener.back();
                    dismiss();
                }
            });

            // Tapping the image also dismisses, after calling imageClickListener if one is set.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(imageClickListener != null) imageClickListener.back();
                    dismiss();
                }
            });

        }
    }

    /**
     * Called at the end of onCreateView with the inflated layout, before any subclass
     * onActivityCreated; contentView is null there if inflating layoutId failed on first creation.
     */
    public interface ViewCreatedListener {
        void back(Overlay overlay, View contentView);
    }

    /**
     * When set, it replaces the default background-tap handling entirely, so taps no longer
     * dismiss even while cancelable is true.
     */
    public interface OverlayClickListener {
        void onClick(Overlay overlay, View contentView);
    }

    protected OverlayClickListener clickListener;
    protected ViewCreatedListener viewCreatedListener;
    protected ActionListener destroyListener;
    protected ActionListener resumeListener;
    protected boolean transparent = false;
    /**
     * When false, no tap handler is installed on the root and overlayBackground is marked not
     * clickable.
     */
    protected boolean clickable = true;
    protected boolean keyListenerDisabled; // disables the back-button key listener
    /**
     * Layout inflated from layoutId and added to rootView; null before the first onCreateView.
     */
    protected View contentView;
    /**
     * Read in onCreateView, so it must be set before the view is created.
     */
    public int layoutId;
    private int backgroundColor = Color.WHITE;
    private boolean animated = false;
    /**
     * Governs both the back key and the background tap. Subclasses override setCancelable so that
     * the chained call returns their own type.
     */
    protected boolean cancelable = true;
    private View anchorView;
    ViewGroup rootView;
    RelativeLayout overlayBackground;
    /**
     * Recreated with every view in onCreateView. In onDestroyView clear() is called on it and the
     * reference is cleared, so it lives only as long as the view.
     */
    public io.reactivex.disposables.CompositeDisposable requestDisposable;

    /**
     * An explicit string wins, and a resource id is used only when it is positive. For example,
     * ("Hi", id) gives "Hi", (null, R.string.ok) gives that resource's text, and (null, 0) gives
     * null, which callers treat as no text. getString needs an attached fragment, and every shown
     * caller is in onActivityCreated.
     */
    protected String resolveString(String string, int res) {
        if(string == null && res > 0) {
            string = getString(res);
        }
        return string;
    }

    public Overlay setResumeListener(ActionListener resumeListener) {
        this.resumeListener = resumeListener;
        return this;
    }

    public Overlay setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The hash code string serves as the tag, so each instance shown this way gets its own tag.
     */
    public Overlay show(FragmentActivity activity) {
        return show(activity.getSupportFragmentManager(), hashCode() + "");
    }

    /**
     * translateX and translateY are the offset from the display center to the anchor's center, in
     * integer pixels. With default center pivots, a view sized to the display starts at scale 0 at
     * the anchor and grows back into place over 300 ms. Example: an anchor at x=100 with width 200
     * on a 1080-pixel display gives 100 + 100 - 540 = -340.
     */
    private AnimatorSet createShowAnimator(View anchorView, Object target) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int finalWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int finalHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        int translateX = location[0] + anchorWidth/2 - finalWidth/2;
        int translateY = location[1] + anchorHeight/2 - finalHeight/2;
        PropertyValuesHolder  propertyAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder propertyTranslationX = PropertyValuesHolder.ofFloat("translationX",translateX,0);
        PropertyValuesHolder propertyTranslationY = PropertyValuesHolder.ofFloat("translationY",translateY,0);
        ObjectAnimator zoomIn = ObjectAnimator.ofPropertyValuesHolder(target, propertyAlpha, propertyScaleX, propertyScaleY, propertyTranslationX, propertyTranslationY);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        set.play(zoomIn);
        return set;
    }

    /**
     * Mirror of createShowAnimator: the view shrinks to zero and fades while it moves toward the
     * anchor's center.
     */
    private AnimatorSet createDismissAnimator(View anchorView, Object target) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int finalWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int finalHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        int translateX = location[0] + anchorWidth/2 - finalWidth/2;
        int translateY = location[1] + anchorHeight/2 - finalHeight/2;
        PropertyValuesHolder  propertyAlpha = PropertyValuesHolder.ofFloat("alpha",1,0);
        PropertyValuesHolder propertyScaleX = PropertyValuesHolder.ofFloat("scaleX",1,0);
        PropertyValuesHolder propertyScaleY = PropertyValuesHolder.ofFloat("scaleY",1,0);
        PropertyValuesHolder propertyTranslationX = PropertyValuesHolder.ofFloat("translationX",0,translateX);
        PropertyValuesHolder propertyTranslationY = PropertyValuesHolder.ofFloat("translationY",0,translateY);
        ObjectAnimator zoomOut = ObjectAnimator.ofPropertyValuesHolder(target, propertyAlpha, propertyScaleX, propertyScaleY, propertyTranslationX, propertyTranslationY);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        set.play(zoomOut);
        return set;
    }

    public Overlay show(FragmentManager fragmentManager) {
        return show(fragmentManager, hashCode() + "");
    }

    /**
     * An instance that is already added gets only a show transaction, which re-displays it if it
     * was hidden. Otherwise a remove is committed and then an add into android.R.id.content, which
     * puts the overlay over the activity's content. commitAllowingStateLoss lets this run after
     * the activity has saved its state. Any exception is printed and swallowed, and this is
     * returned either way.
     */
    public Overlay show(FragmentManager fragmentManager, String tag) {
        try {
            if (isAdded()) {
                fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                fragmentManager.beginTransaction().add(android.R.id.content, this, tag).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Custom zoom animations run only when animated is true and an anchor view exists;
        // otherwise the default fragment animation applies.
        if(animated && this.anchorView != null) {
            return enter ? createShowAnimator(this.anchorView, this) : createDismissAnimator(this.anchorView,this);
        } else {
            return super.onCreateAnimator(transit,enter,nextAnim);
        }
    }

    /**
     * getFragmentManager returns null once the fragment is detached, so dismissing an overlay that
     * is already gone does nothing. Exceptions are printed and swallowed.
     */
    public Overlay dismiss() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if(fragmentManager != null) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Overlay setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
        return this;
    }

    public Overlay setDestroyListener(ActionListener destroyListener) {
        this.destroyListener = destroyListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.base_overlay, container, false);

        if (!keyListenerDisabled) {
            setupKeyListener(rootView);
        }

        overlayBackground = rootView.findViewById(R.id.overlay_bg);
        requestDisposable = new io.reactivex.disposables.CompositeDisposable();

        if(clickable){
            overlayBackground.setClickable(true);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A custom click listener takes priority; the default dismiss happens only
                    // without one, and only while cancelable.
                    if(clickListener!=null){
                        clickListener.onClick(Overlay.this,contentView);
                    }else if(cancelable){
                        dismiss();
                    }
                }
            });
        }else{
            overlayBackground.setClickable(false);
        }

        // The custom backgroundColor is applied after the transparent color, so when both are set
        // the custom color wins.
        if(transparent) {
            rootView.setBackgroundColor(getResources().getColor(R.color.base_transparent));
        }

        // Color.WHITE (-1) means no custom background color was set
        if(backgroundColor != Color.WHITE){
            rootView.setBackgroundColor(backgroundColor);
        }

        try {
            // A failed inflate is printed and skipped: the root still shows, and contentView keeps
            // its previous value, which is null on first creation.
            contentView = inflater.inflate(layoutId, rootView, false);
            rootView.addView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(viewCreatedListener != null) {
            viewCreatedListener.back(this, contentView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs on every view destruction, including when the view is rebuilt, not only on dismiss.
        super.onDestroyView();
        if(destroyListener != null) {
            destroyListener.back();
        }
        // clear disposes every subscription added while the view existed; the next onCreateView
        // creates a fresh container.
        if (requestDisposable != null) {
            requestDisposable.clear();
            requestDisposable = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on every resume, so it can run several times during one showing.
        if(resumeListener != null) {
            resumeListener.back();
        }
    }

    /**
     * An OnKeyListener receives keys only while its view has focus, so the root is made focusable
     * in touch mode and requests focus. Back is consumed in every case and never reaches the
     * activity while the overlay holds focus; it dismisses only when cancelable. Other keys return
     * false and pass on.
     */
    protected void setupKeyListener(View view) {
        if(view == null) {
            return;
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == keyCode) {
                    if(cancelable) {
                        dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    // Below are classes related to Sheet-UI logic

    public static class Sheet extends Overlay {

        /**
         * position is the index into the actions list.
         */
        public interface SheetActionListener {
            void onActionSelected(int position);
        }

        private String title;
        private int titleRes;
        private List<String> actions;

        /**
         * Optional trailing action taken from a string resource. It gets no tag, so tapping it
         * only dismisses and never calls actionListener.
         */
        private int extraActionRes;
        private SheetActionListener actionListener;

        /**
         * Action sheet. The title and the actions go into contentView, which must be a ViewGroup,
         * or into a ScrollView's first child when the content is a ScrollView. Every tap
         * dismisses the sheet.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // One listener shared by every action view; it reads the position from the tapped
            // view's tag.
            final View.OnClickListener actionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check separates list actions, tagged with their index, from the
                    // untagged extra action.
                    Object tag = v.getTag();
                    if(actionListener != null && tag != null) {
                        int position = (Integer) tag;
                        actionListener.onActionSelected(position);
                    }
                    dismiss();
                }
            };

            // The title is added before the actions, and only when it resolves from either title
            // or titleRes.
            if((title = resolveString(title, titleRes)) != null) {
                TextView titleView = ViewInflater.inflate(R.layout.base_overlay_sheet__title, contentView instanceof ScrollView
                        ? (ViewGroup) ((ScrollView)contentView).getChildAt(0) : (ViewGroup) contentView);
                titleView.setText(title);
            }

            if(actions != null) {
                // Each action view is tagged with its index. For example, with actions ["Edit",
                // "Delete"], tapping Delete reports position 1.
                for(int i = 0; i < actions.size(); i++) {
                    TextView actionView;
                    if(contentView instanceof ScrollView){
                        actionView = ViewInflater.inflate(R.layout.base_overlay_sheet__action, (ViewGroup) ((ScrollView)contentView).getChildAt(0));
                    }else{
                        actionView = ViewInflater.inflate(R.layout.base_overlay_sheet__action, (ViewGroup) contentView);
                    }
                    actionView.setText(actions.get(i));
                    actionView.setTag(i);
                    actionView.setOnClickListener(actionClickListener);
                }
            }

            // The extra action is added last, after the title and all list actions.
            if(extraActionRes > 0) {
                TextView actionView;
                if(contentView instanceof ScrollView){
                    actionView = ViewInflater.inflate(R.layout.base_overlay_sheet__action, (ViewGroup) ((ScrollView)contentView).getChildAt(0));
                }else{
                    actionView = ViewInflater.inflate(R.layout.base_overlay_sheet__action, (ViewGroup) contentView);
                }
                actionView.setText(extraActionRes);
                actionView.setOnClickListener(actionClickListener);
            }
        }
    }

}
