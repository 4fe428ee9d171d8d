// Stand-in for libp7zip (not served): runs the one command the app builds, "7z x <archive> -o<dir>"
// (paths may be quoted), by extracting the archive with zip4j. Returns 0 on success, 2 on a fatal
// error and 7 on a command it does not know, as 7-Zip does.
package com.hzy.libp7zip;

import net.lingala.zip4j.ZipFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class P7ZipApi {
    public static int executeCommand(String command) {
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(command);
        while (m.find()) {
            args.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        String archive = null;
        String out = null;
        for (int i = 2; i < args.size(); i++) {
            if (args.get(i).startsWith("-o")) {
                out = args.get(i).substring(2);
            } else if (!args.get(i).startsWith("-")) {
                archive = args.get(i);
            }
        }
        if (args.size() < 2 || !args.get(1).equals("x") || archive == null || out == null) {
            return 7;
        }
        try {
            // Only zip archives open here; a .7z or other format fails and yields 2, where 7-Zip
            // would extract it.
            new ZipFile(archive).extractAll(out);
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }
}
