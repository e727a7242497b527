/*
 * Shows one cost record with up to four photo slots, and lets the user add, remove and send photos
 * for it. The record's id, type, text and server photo names come from the fragment arguments. A
 * tap on a slot leads through the camera-permission check to the camera, and the result lands in
 * fileUploadMap under that slot's view id. Save and finalise shrink each pending photo, then send
 * it as a multipart part named after its slot's column. The delete buttons drop a local photo, or
 * ask the server to delete the stored one.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailBiayaFragment extends Fragment {

    /**
     * Both come from the arguments in onCreateView and are sent as plain-text parts with every
     * request. They stay null if the fragment has no arguments.
     */
    private String idTrx, jenisTrx;
    /**
     * Base that each stored photo name is appended to when loading it with Glide.
     */
    private String URL_FOTO = "http://aua.example:2405/";
    /**
     * currentTargetImg is set by cekIzinDanBukaKamera before the camera starts, and the camera
     * callback reads it to know which slot the photo belongs to.
     */
    private ImageView img1, img2, img3, img4, currentTargetImg;
    private ImageButton btnHapus1, btnHapus2, btnHapus3, btnHapus4;

    /**
     * Pending local photos keyed by ImageView id. One entry per slot: a second capture replaces
     * the first. Server photos are never in this map.
     */
    private Map<Integer, File> fileUploadMap = new HashMap<>();
    /**
     * photoUri and tempFile hold the output target of the latest capture, written by ambilFoto and
     * read by the camera callback.
     */
    private Uri photoUri;
    private File tempFile;
    private ProgressDialog progressDialog;

    private ActivityResultLauncher<Intent> cameraLauncher;

    /**
     * Reuses a single non-cancellable dialog, so the user cannot dismiss it while a request runs.
     * A later call only swaps the message.
     */
    private void showLoading(String pesan) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(pesan);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the fragment is started, so it can be launched later. Any
        // result other than RESULT_OK leaves the slot and the map unchanged.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && photoUri != null) {
                // Removes the gray tint that tampilkanGambar puts on the placeholder, so the photo
                // shows in its real colors.
                currentTargetImg.clearColorFilter();
                currentTargetImg.setImageURI(photoUri);
                fileUploadMap.put(currentTargetImg.getId(), tempFile);
                updateDeleteButtonVisibility(currentTargetImg.getId(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_biaya, container, false);
        // With no arguments, none of the slot views are bound or given listeners. Only the back
        // handler below is installed.
        Bundle b = getArguments();
        if (b != null) {
            idTrx = b.getString("id_trx");
            jenisTrx = b.getString("jenis");

            ((TextView)v.findViewById(R.id.detKeterangan)).setText(b.getString("ket"));
            ((TextView)v.findViewById(R.id.detTotal)).setText(b.getString("total"));

            img1 = v.findViewById(R.id.img1); img2 = v.findViewById(R.id.img2);
            img3 = v.findViewById(R.id.img3); img4 = v.findViewById(R.id.img4);
            btnHapus1 = v.findViewById(R.id.btnHapus1); btnHapus2 = v.findViewById(R.id.btnHapus2);
            btnHapus3 = v.findViewById(R.id.btnHapus3); btnHapus4 = v.findViewById(R.id.btnHapus4);

            // Arguments f1 to f4 hold the server file name for slots 1 to 4, and argumenFoto maps
            // columns back to these keys.
            tampilkanGambar(img1, b.getString("f1"), btnHapus1);
            tampilkanGambar(img2, b.getString("f2"), btnHapus2);
            tampilkanGambar(img3, b.getString("f3"), btnHapus3);
            tampilkanGambar(img4, b.getString("f4"), btnHapus4);

            img1.setOnClickListener(v1 -> cekIzinDanBukaKamera(img1));
            img2.setOnClickListener(v1 -> cekIzinDanBukaKamera(img2));
            img3.setOnClickListener(v1 -> cekIzinDanBukaKamera(img3));
            img4.setOnClickListener(v1 -> cekIzinDanBukaKamera(img4));

            // The column names passed here are the same part names that uploadFotoKeServer derives
            // from the view ids.
            btnHapus1.setOnClickListener(v1 -> konfirmasiHapus("foto", img1, btnHapus1));
            btnHapus2.setOnClickListener(v1 -> konfirmasiHapus("foto2", img2, btnHapus2));
            btnHapus3.setOnClickListener(v1 -> konfirmasiHapus("foto3", img3, btnHapus3));
            btnHapus4.setOnClickListener(v1 -> konfirmasiHapus("foto4", img4, btnHapus4));

            v.findViewById(R.id.btnSimpan).setOnClickListener(v1 -> uploadFotoKeServer(false));
            v.findViewById(R.id.btnSimpanTanpaGambar).setOnClickListener(v1 -> tanpagambar());
            v.findViewById(R.id.btnFinalisasi).setOnClickListener(v1 -> uploadFotoKeServer(true));
        }

        // Tied to the view lifecycle owner, so the callback is removed when this view is
        // destroyed. When nested, it pops the parent's child back stack instead of the back stack
        // that holds this fragment.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });

        return v;
    }

    /**
     * Null, an empty string and the literal text "null" all count as no photo. The slot then gets
     * a gray-tinted placeholder and a hidden delete button.
     */
    private void tampilkanGambar(ImageView img, String fileName, ImageButton btnHapus) {
        if (fileName == null || fileName.isEmpty() || fileName.equalsIgnoreCase("null")) {
            img.setImageResource(R.drawable.ic_placeholder);
            img.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
            btnHapus.setVisibility(View.GONE);
        } else {
            img.clearColorFilter();
            btnHapus.setVisibility(View.VISIBLE);
            // Memory and disk caches are both skipped, so every call fetches the file from the
            // server again rather than showing an earlier copy under the same name.
            Glide.with(this)
                    .load(URL_FOTO + fileName)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(img);
        }
    }

    /**
     * Maps a slot's view id to its delete button. An id that matches no slot changes nothing.
     */
    private void updateDeleteButtonVisibility(int imgId, boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        if (imgId == R.id.img1) btnHapus1.setVisibility(v);
        else if (imgId == R.id.img2) btnHapus2.setVisibility(v);
        else if (imgId == R.id.img3) btnHapus3.setVisibility(v);
        else if (imgId == R.id.img4) btnHapus4.setVisibility(v);
    }

    /**
     * A local, unsent photo is dropped without confirmation, and the slot shows its server photo
     * again, if any. Only a photo already on the server gets the confirm dialog and a delete
     * request for its column.
     */
    private void konfirmasiHapus(String kolom, ImageView img, ImageButton btnHapus) {
        // A local photo takes precedence: removing it shows the slot's server photo again, or the
        // placeholder if the argument is absent.
        if (fileUploadMap.containsKey(img.getId())) {
            fileUploadMap.remove(img.getId());
            tampilkanGambar(img, requireArguments().getString(argumenFoto(kolom)), btnHapus);
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus Foto")
                .setMessage("Hapus permanen dari server?")
                .setPositiveButton("Ya", (d, w) -> hapusFotoFromServer(kolom, img, btnHapus))
                .setNegativeButton("Batal", null).show();
    }

    /**
     * Sends the record id, the type and the column name. On success the slot goes back to the
     * placeholder. A non-successful response only closes the dialog, with no message.
     */
    private void hapusFotoFromServer(String kolom, ImageView img, ImageButton btnHapus) {
        showLoading("Menghapus foto...");
        RequestBody rbId = RequestBody.create(MediaType.parse("text/plain"), idTrx);
        RequestBody rbJenis = RequestBody.create(MediaType.parse("text/plain"), jenisTrx);
        RequestBody rbKolom = RequestBody.create(MediaType.parse("text/plain"), kolom);

        RetrofitClient.getApiService().hapusFoto(rbId, rbJenis, rbKolom).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideLoading();
                if (isAdded() && response.isSuccessful()) {
                    // Removing the argument matters later: if the user then takes and discards a
                    // new photo in this slot, konfirmasiHapus falls back to the placeholder
                    // instead of the deleted file.
                    requireArguments().remove(argumenFoto(kolom));
                    tampilkanGambar(img, null, btnHapus);
                    Toast.makeText(getContext(), "Terhapus", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideLoading();
                if (isAdded()) Toast.makeText(getContext(), "Gagal Koneksi", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The argument that holds a column's server photo: "foto" is f1, "foto2" to "foto4" are f2 to f4. */
    private static String argumenFoto(String kolom) {
        // substring(4) keeps everything after "foto", so "foto3" yields "3" and the key "f3".
        return "f" + (kolom.equals("foto") ? "1" : kolom.substring(4));
    }

    /**
     * Returns a JPEG copy whose longer side is at most 1024 pixels. If decoding or writing fails,
     * it returns the input file unchanged.
     */
    private File getCompressedFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // decodeFile returns null for a file it cannot read as an image, so that file is
            // uploaded as it is.
            if (bitmap == null) return file;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxSize = 1024;

            // Scales the longer side to 1024 and keeps the aspect ratio. For example, 4000x3000
            // gives a ratio of 1.333, so the result is 1024 by round(1024/1.333)=768. A portrait
            // 3000x4000 gives a ratio of 0.75, so height becomes 1024 and width 768. A square
            // image goes through the else branch and becomes 1024x1024.
            if (width > maxSize || height > maxSize) {
                float ratio = (float) width / height;
                if (width > height) {
                    width = maxSize;
                    height = Math.round(width / ratio);
                } else {
                    height = maxSize;
                    width = Math.round(height * ratio);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            // Smaller images skip the scaling but are still re-encoded at quality 80. The output
            // sits beside the captures, with UPLOAD_ added to the name.
            File compressedFile = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "UPLOAD_" + file.getName());
            FileOutputStream fos = new FileOutputStream(compressedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();

            Log.d("UPLOAD", "Kompresi Berhasil: " + compressedFile.length() + " bytes");
            return compressedFile;
        } catch (Exception e) {
            Log.e("UPLOAD", "Error Kompresi: " + e.getMessage());
            return file;
        }
    }

    /**
     * Needs at least one pending local photo. Slots that only hold server photos send no part.
     * isFinal picks the finalise endpoint instead of the plain upload.
     */
    private void uploadFotoKeServer(boolean isFinal) {
        if (fileUploadMap.isEmpty()) {
            Toast.makeText(getContext(), "Ambil foto terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(isFinal ? "Finalisasi data..." : "Menyimpan foto...");

        RequestBody rbId = RequestBody.create(MediaType.parse("text/plain"), idTrx);
        RequestBody rbJenis = RequestBody.create(MediaType.parse("text/plain"), jenisTrx);
        List<MultipartBody.Part> parts = new ArrayList<>();

        // LOOPING PAKAI KOMPRESI
        for (Map.Entry<Integer, File> entry : fileUploadMap.entrySet()) {
            File originalFile = entry.getValue();
            File fileToUpload = getCompressedFile(originalFile); // Panggil fungsi kompresi

            int viewId = entry.getKey();
            String partName = "";
            if (viewId == R.id.img1) partName = "foto";
            else if (viewId == R.id.img2) partName = "foto2";
            else if (viewId == R.id.img3) partName = "foto3";
            else if (viewId == R.id.img4) partName = "foto4";

            // A file that no longer exists on disk is skipped silently. If every file is skipped,
            // the request still goes out with an empty part list.
            if (!partName.isEmpty() && fileToUpload.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), fileToUpload);
                parts.add(MultipartBody.Part.createFormData(partName, fileToUpload.getName(), requestFile));
            }
        }

        Call<ResponseBody> call = isFinal ?
                RetrofitClient.getApiService().finalisasi(rbId, rbJenis, parts) :
                RetrofitClient.getApiService().uploadFoto(rbId, rbJenis, parts);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The dialog is closed before the isAdded check, so it is dismissed even if the
                // fragment is no longer attached.
                hideLoading();
                if (!isAdded() || getContext() == null) return;
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Berhasil!", Toast.LENGTH_SHORT).show();
                    // A successful save leaves the screen by popping this fragment's own manager.
                    // The back handler, by contrast, may pop the parent's child manager.
                    getParentFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getContext(), "Gagal menyimpan", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideLoading();
                if (isAdded()) Toast.makeText(getContext(), "Gagal Koneksi: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only the id and the type, ignoring any pending photos. It works even when
     * fileUploadMap is empty.
     */
    private void tanpagambar() {
        showLoading("Menyimpan...");
        RequestBody rbId = RequestBody.create(MediaType.parse("text/plain"), idTrx);
        RequestBody rbJenis = RequestBody.create(MediaType.parse("text/plain"), jenisTrx);
        RetrofitClient.getApiService().simpantanpagambar(rbId, rbJenis).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideLoading();
                if (isAdded() && response.isSuccessful()) {
                    Toast.makeText(getContext(), "Berhasil!", Toast.LENGTH_SHORT).show();
                    getParentFragmentManager().popBackStack();
                } else if (isAdded()) {
                    Toast.makeText(getContext(), "Gagal menyimpan", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideLoading();
                if (isAdded()) Toast.makeText(getContext(), "Gagal", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- Izin Kamera ---
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) ambilFoto();
                else Toast.makeText(getContext(), "Izin Kamera Ditolak", Toast.LENGTH_SHORT).show();
            });

    private void cekIzinDanBukaKamera(ImageView target) {
        // Stored before the permission request, because the capture may only start from the
        // permission callback.
        currentTargetImg = target;
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA);
        } else {
            ambilFoto();
        }
    }

    private void ambilFoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Each capture writes to a new empty file. The camera fills it through the
            // FileProvider URI, whose authority must match the provider declared for the app.
            tempFile = createImageFile();
            photoUri = FileProvider.getUriForFile(requireContext(), "com.cyledor.anekausahaabadi.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraLauncher.launch(intent);
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Gagal membuat file gambar", Toast.LENGTH_SHORT).show();
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp is only a name prefix. createTempFile appends a unique part, so two
        // captures within the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
}
