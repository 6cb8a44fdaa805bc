package news.buzznews.bn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import news.buzznews.bn.R;
import news.buzznews.bn.util.AppInitializer;

/**
 * Shows what a downloaded update brings; its button installs the apk and closes the dialog.
 * Dismissing it otherwise (back, or a tap outside) leaves the update for later.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, String content, final String apkPath) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.dialog_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the dialog's context, and installApk adds NEW_TASK to start from
                // it. If the file is gone, installApk returns false and the dialog still closes.
                AppInitializer.installApk(getContext(), new File(apkPath));
                dismiss();
            }
        });
    }
}
