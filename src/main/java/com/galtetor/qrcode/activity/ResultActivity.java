/*
 * Shows one stored code, received as a serialized HistoryModel extra, and draws its raw result
 * text as a QR image through CodeGenerator. The bitmap reaches output only when the generator's
 * listener fires on the main thread, so save and share need that to have happened. The add button
 * toggles four action buttons, and the tab position extra chooses the table that delete removes
 * the row from.
 */
package com.galtetor.qrcode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.databinding.ActivityResultBinding;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.CodeGenerator;
import com.galtetor.qrcode.utils.SaveImage;
import com.galtetor.qrcode.utils.Utils;

/**
 * Shows a stored code: its QR image, type icon and type title, with copy, delete, save and share
 * behind the add button. The tab it came from (0 generated, 1 scanned) names its table.
 */
public class ResultActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; every click handler reads the views through it.
     */
    private ActivityResultBinding binding;
    private HistoryModel historyModel;
    /**
     * 0 means the generated table, any other value the scanned table; see the delete handler.
     */
    private int switchBtnPosition;
    /**
     * Null until the QR bitmap arrives, and stays null if encoding fails.
     */
    private Bitmap output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_result);
        // The extra is cast straight to HistoryModel, and the lines below read it at once, so the
        // extra must be present.
        historyModel = (HistoryModel) getIntent().getSerializableExtra(IConstants.KEY_RESULT_SCANNED_GENERATED);
        // A missing extra defaults to 0, which the delete handler treats as the generated table.
        switchBtnPosition = getIntent().getIntExtra(IConstants.KEY_RESULT_SWITCHBTN_POSITION, 0);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(historyModel.getType());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stored image name is resolved as a drawable resource of this package at display
        // time.
        binding.imgTypeRes.setImageResource(getResources().getIdentifier(historyModel.getImageName(), IConstants.DEFTYPE, getPackageName()));

        CodeGenerator codeGenerator = new CodeGenerator();
        codeGenerator.generateQRFor(historyModel.getResult());
        // CodeGenerator.execute copies the listener when it is called, so the listener must be set
        // before execute runs.
        codeGenerator.setResultListener(bitmap -> {
            output = bitmap;
            binding.img.setImageBitmap(bitmap);
        });
        codeGenerator.execute();

        // Passes true when copy is hidden and false when it is shown, so each tap flips the
        // actions.
        binding.fabAdd.setOnClickListener(v -> showActions(binding.imgCopy.getVisibility() != View.VISIBLE));
        // Copies the readable summary (name), not the raw code text.
        binding.imgCopy.setOnClickListener(v -> Utils.copyToClipboard(this, historyModel.getName()));
        binding.imgDelete.setOnClickListener(v -> {
            // Deletes by the row id, then closes the screen.
            DataSQLDatabaseManager.get(getApplicationContext(), Utils.getScanDB()).deleteHistory(historyModel.getId(),
                    switchBtnPosition == 0 ? IConstants.TBL_GENERATEDHISTORY : IConstants.TBL_SCANNEDHISTORY);
            finish();
        });
        binding.imgSave.setOnClickListener(v -> save(false));
        binding.imgShare.setOnClickListener(v -> save(true));
        Utils.loadBannerAd(this);
    }

    private void showActions(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        binding.imgCopy.setVisibility(visibility);
        binding.imgDelete.setVisibility(visibility);
        binding.imgSave.setVisibility(visibility);
        binding.imgShare.setVisibility(visibility);
        // The hand hint is shown exactly when the actions are hidden.
        binding.imgHand.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void save(final boolean share) {
        // Taps before the bitmap exists do nothing.
        if (output == null) {
            return;
        }
        // The raw code text is used to build the file name.
        SaveImage saveImage = new SaveImage(historyModel.getResult(), output);
        saveImage.setSaveListener(path -> {
            if (share) {
                Utils.share(this, path);
            } else {
                Utils.showToastSaveSDCard(getApplicationContext());
            }
        });
        saveImage.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
