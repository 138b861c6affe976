// Shared by the ad network stand-ins (Pangle, GDT, TopOn), which cannot be had here: the plain
// placeholder each of them shows instead of an ad (a solid block in the network's colour with a
// word on it), and the rule that an ad counts as shown once its view is on screen.
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class AdPlaceholder {
    public static final int PANGLE = 0xFF3478F6;
    public static final int GDT = 0xFF22A34A;
    public static final int TOPON = 0xFFF08A24;

    private AdPlaceholder() {
    }

    /**
     * A solid block in the network's colour with a word on it, e.g. "穿山甲 广告".
     */
    public static TextView view(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /**
     * The placeholder with a close control ("跳过", "关闭") in its top right corner.
     */
    public static FrameLayout withClose(Context context, String word, int color, String closeWord,
                                        View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view(context, word, color), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(closeWord);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        close.setPadding(2 * padding, padding, 2 * padding, padding);
        close.setOnClickListener(onClose);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }

    /**
     * The block under the close control of withClose.
     */
    public static View body(FrameLayout placeholder) {
        return placeholder.getChildAt(0);
    }

    /**
     * Runs shown once, on the main loop's turn after view is first on a window.
     */
    public static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            view.post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Shows the placeholder full screen over activity, as a video ad plays: taps on it go to
     * onClick; the close control dismisses it, then runs onClose. Back does not close it.
     */
    public static Dialog fullScreen(Activity activity, String word, int color, View.OnClickListener onClick,
                                    final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = withClose(activity, word, color, "关闭", v -> {
            dialog.dismiss();
            onClose.run();
        });
        body(content).setOnClickListener(onClick);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * An image URL for native ads' image fields: a data: URI of a small PNG square in the colour.
     */
    public static String imageUrl(int color) {
        try {
            int size = 8;
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(rows)) {
                for (int y = 0; y < size; y++) {
                    deflater.write(0);
                    for (int x = 0; x < size; x++) {
                        deflater.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            new DataOutputStream(header).writeInt(size);
            new DataOutputStream(header).writeInt(size);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", rows.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
