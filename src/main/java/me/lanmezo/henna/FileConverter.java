package me.lanmezo.henna;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Writes the response body to a file in a directory, named after the last path segment of the
 * URL, and returns that file. A file of the same name is overwritten. Download progress is
 * reported while the body is read, when the request has a download listener.
 */
public final class FileConverter implements Converter<File> {

    private final String mDir;

    private FileConverter(String dir) {
        mDir = dir;
    }

    public static FileConverter create(String dir) {
        return new FileConverter(dir);
    }

    @Override
    public File convert(HttpUrl url, ResponseBody body) throws IOException {
        List<String> segments = url.pathSegments();
        File dir = new File(mDir);
        dir.mkdirs();
        File file = new File(dir, segments.get(segments.size() - 1));
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(body.source());
        }
        return file;
    }

}
