/*
 * Shows one app-wide dialog whose open button dismisses it and launches a viewer for the path held
 * by WebViewManager. show builds a fresh Dialog unless one is already visible and records the
 * context that the button later uses. openFile picks between a folder intent and a FileProvider
 * content URI typed by the file extension, and catches any launch failure.
 */
package com.dalrenor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import java.io.File;

public class EndDialog {
    private static EndDialog instance;

    public static EndDialog getInstance() {
        if (instance == null) {
            instance = new EndDialog();
        }
        return instance;
    }

    private Context context;
    private Dialog dialog;
    private RelativeLayout dialogView;

    public void show(Context context) {
        // Returning early while visible stops a second call from stacking another dialog;
        // otherwise the previous Dialog object is replaced.
        if (dialog != null && dialog.isShowing()) return;

        this.context = context;
        createDialog(context);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void createDialog(Context context) {
        dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.end_dialog, null);

        View openBtn = dialogView.findViewById(R.id.open);

        dialog.setContentView(dialogView);

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The path is read at tap time, so it reflects WebViewManager's value then, and
                // the context comes from the last show call.
                openFile(EndDialog.this.context, WebViewManager.getInstance().getFilePath());
            }
        });
    }

    public void openFile(Context context, String filepath){
        if(filepath != null) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            File file = new File(filepath);
            boolean isDirectory = file.isDirectory();

            try {
                if (isDirectory) {
                    String type = "resource/folder";
                    i.setDataAndType(Uri.fromFile(file), type);
                } else {
                    String fileName = file.getName();
                    // Takes the text after the last dot, e.g. "draw.png" gives "png"; with no dot
                    // lastIndexOf is -1, so the whole name is used as the extension.
                    String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    Uri path = FileProvider.getUriForFile(context, "com.ggww.autodraw.fileprovider", file);
                    // Lets the receiving app read the content URI; the folder branch uses a plain
                    // file URI without this grant.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(path, type);
                }

                context.startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
