/*
 * Builds a JavaScript snippet that fetches a blob URL with XMLHttpRequest, reads the response
 * through FileReader as a data URL, strips a PNG base64 data-URL prefix and passes the rest to
 * window.android.canvasToImage.
 */
package com.dalrenor;

public class BlobJsBuilder {
    public static String buildBlobScript(String blobUrl) {
        String jss = "var xhr = new XMLHttpRequest;\n" +
                "xhr.responseType = 'blob';\n" +
                "\n" +
                "xhr.onload = function() {\n" +
                "   var recoveredBlob = xhr.response;\n" +
                "\n" +
                "   var reader = new FileReader;\n" +
                "\n" +
                "   reader.onload = function() {\n" +
                "     var blobAsDataUrl = reader.result;\n" +
                "     window.android.canvasToImage(blobAsDataUrl.replace(\"data:image/png;base64,\", \"\"));\n" +
                "   };\n" +
                "\n" +
                "   reader.readAsDataURL(recoveredBlob);\n" +
                "};\n" +
                "\n" +
                "xhr.open('GET', 'blob_tt');\n" +
                "xhr.send();";
        // Every occurrence of the placeholder token is swapped for the caller's URL; a null
        // blobUrl makes replace throw.
        return jss.replace("blob_tt", blobUrl);
    }
}
