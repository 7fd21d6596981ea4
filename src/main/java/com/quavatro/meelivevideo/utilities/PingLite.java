/*
 * Runs a system ping against an address on a pool of nine named worker threads and reports the
 * whole-number part of the average round-trip time. Each call queues one task that runs ping with
 * four packets and collects the output into a single string. The task then parses the min/avg/max
 * summary and passes the address and the average to SDKToolkit.completePing. An IOException is
 * printed and produces no report.
 */
package com.quavatro.meelivevideo.utilities;

import shared.outline.text.builders.StringBuilderOutline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLite {

    /**
     * Fixed pool of nine threads, named PingLite0, PingLite1 and so on in creation order.
     */
    public static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(9, new ThreadFactory() {
        public AtomicInteger atomic = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringBuilderOutline.newBuilder("PingLite").append(atomic.getAndIncrement()).toString());
        }
    });

    public static void ping(final String ip) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String command = StringBuilderOutline.newBuilder("ping -c 4 -t 128 ").append(ip).toString();
                try {
                    Process process = Runtime.getRuntime().exec(command);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    long start = System.currentTimeMillis();
                    String lineString = "";
                    do {
                        String Line = reader.readLine();
                        if (Line == null) {
                            break;
                        }
                        lineString += Line;
                        // The six-second limit is checked only after a line arrives, so a blocking
                        // readLine is not cut short.
                        if (System.currentTimeMillis() - start > 6000) {
                            break;
                        }
                    } while (true);
                    reader.close();
                    // Destroying the process stops ping if the loop left early on the time limit.
                    process.destroy();
                    if (lineString.contains("min/avg/max")) {
                        // For "min/avg/max/mdev = 10.1/23.456/40.2/5.0", the pattern skips "/mdev
                        // = ", passes the minimum, and captures "23" from the average. An average
                        // with no decimal point does not match.
                        Pattern p = Pattern.compile("(?<=min/avg/max)(?:\\D+)(?:[\\d.]+)/([\\d]+)\\.(?:\\d*)/(?:[\\d.]+)/", Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(lineString);
                        if (m.find() && m.groupCount() == 1) {
                            SDKToolkit.completePing(ip, m.group(1));
                        }
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        });
    }
}
