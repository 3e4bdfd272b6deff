package app.lamp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** Streams a package's file as the upload body, telling progress how many bytes have gone. */
public final class OtaUploadBody extends RequestBody {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    /** Hears (sent, total) after every chunk written. */
    public interface Progress {
        void onProgress(long sent, long total);
    }

    public final FirmwarePackage otaPackage;
    public final Progress progress;

    public OtaUploadBody(FirmwarePackage otaPackage, Progress progress) {
        this.otaPackage = otaPackage;
        this.progress = progress;
    }

    @Override
    public MediaType contentType() {
        return OCTET_STREAM;
    }

    @Override
    public long contentLength() {
        return otaPackage.file.length();
    }

    /** The file is read in 8 KiB chunks, so it is never held in memory. */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long sent = 0;
        try (InputStream input = new FileInputStream(otaPackage.file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                sink.write(buffer, 0, count);
                sent += count;
                progress.onProgress(sent, total);
            }
        }
    }
}
