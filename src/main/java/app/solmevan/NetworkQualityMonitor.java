/*
 * Collects round-trip probe results for TCP, ping and HTTP, and turns them into a latency score
 * and a network quality report. addReport filters each result and appends it both to a per-type
 * queue and to the shared probeResults queue. getScore reads only the HTTP queue. getReport reads
 * probeResults, asks ConnectivityManager whether the active network is validated, and combines a
 * weighted delay score with a stability measure built from level changes. Both readers cache their
 * result for 500 ms, and getReport takes its context from the static instance, so setContext must
 * be called on that object first.
 */
package app.solmevan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.common.base.Predicates;

import app.solmevan.probe.HttpRttReport;
import app.solmevan.probe.SolmeVanReport;
import app.solmevan.probe.PingRttReport;
import app.solmevan.probe.RttReport;
import app.solmevan.probe.TcpRttReport;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 对外的门面类，对外的方法入口
 */

public class NetworkQualityMonitor {

    /**
     * Shared instance; getReport reads its context from this object rather than from the receiver,
     * so setContext has to be called on instance.
     */
    public static NetworkQualityMonitor instance = new NetworkQualityMonitor();
    /**
     * Last result of getReport, returned unchanged while fewer than 500 ms have passed since
     * reportTime.
     */
    public volatile SolmeVanReport cachedReport;
    public volatile long reportTime;
    public boolean debug = false;
    public Context context;

    /**
     * Holds HTTP reports despite its name; addReport fills it and getScore is its only reader in
     * this class.
     */
    public final ConcurrentLinkedQueue<HttpRttReport> pingSamples = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<TcpRttReport> tcpResults = new ConcurrentLinkedQueue<>();
    /**
     * Holds ping reports despite its name; addReport writes it and nothing in this class reads it.
     */
    public final ConcurrentLinkedQueue<PingRttReport> httpResults = new ConcurrentLinkedQueue<>();
    /**
     * Mixed queue of every accepted report in arrival order; getReport walks it backward, taking
     * later entries as newer, which is why its loops can stop at the first entry outside their
     * window.
     */
    public final ConcurrentLinkedQueue<RttReport> probeResults = new ConcurrentLinkedQueue<>();

    public volatile long scoreTime;
    /**
     * Last getScore result, reused within 500 ms of scoreTime; -1 when no sample qualified.
     */
    public volatile int cachedScore;

    /**
     * 根据最近5s内的HTTP回报计算网络评分。注意：不能短时间进行过于频繁的调用，在方法内有时间上的控制
     *
     * @return 加权平均后的评分，没有可用数据时返回-1
     */
    public int getScore() {
        long now = System.currentTimeMillis();
        // Calls closer than 500 ms apart get the cached value, so a sample added in between is not
        // seen until the window passes.
        if (now - scoreTime < 500) {
            return cachedScore;
        }

        // Copies the concurrent queue so the walk sees a fixed snapshot while other threads keep
        // adding.
        LinkedList<HttpRttReport> httpRttReports = new LinkedList<>(pingSamples);
        // Starts after the last element so previous() visits the newest sample first.
        ListIterator<HttpRttReport> iterator = httpRttReports.listIterator(httpRttReports.size());
        double scoreCollect = 0D;
        double weightCollect = 0D;

        boolean hasScore = false;
        while (iterator.hasPrevious()) {
            HttpRttReport item = iterator.previous();
            if (item == null) {
                continue;
            }
            // 5s以前的数据不参与计算
            if (now - item.time > 5 * 1000) {
                // Stops at the first sample older than 5 s, since everything before it in the
                // queue is taken to be older still.
                break;
            }

            // Picks a band by waitTime in ms and scores it with linearScore, with bands starting
            // at 100, 90, 80, 70, 50 and 10 for lower limits 0, 40, 120, 240, 400 and 1000. A
            // waitTime of 2000 or more matches no branch and keeps localScore 0, so it still
            // counts and pulls the average down. Only a negative waitTime gives -1 and is skipped.
            double intercept = item.waitTime;
            int localScore = 0;
            if (intercept < 0) {
                localScore = -1;
            } else if (intercept < 40) {
                localScore = (int) Predicates.linearScore(100, 10, intercept, 0, 40);
            } else if (intercept < 120) {
                localScore = (int) Predicates.linearScore(90, 10, intercept, 40, 120);
            } else if (intercept < 240) {
                localScore = (int) Predicates.linearScore(80, 10, intercept, 120, 240);
            } else if (intercept < 400) {
                localScore = (int) Predicates.linearScore(70, 20, intercept, 240, 400);
            } else if (intercept < 1000) {
                localScore = (int) Predicates.linearScore(50, 40, intercept, 400, 1000);
            } else if (intercept < 2000) {
                localScore = (int) Predicates.linearScore(10, 10, intercept, 1000, 2000);
            }
            if (localScore == -1) {
                continue;
            }
            hasScore = true;
            // Weight comes from protocol and sample age, and the result is the sum of score times
            // weight over the sum of weights. For example, scores 90 and 50 with weights 2 and 1
            // give (180+50)/3 = 76.67, truncated to 76.
            double weight = Predicates.sampleWeight(item.protocol, now, item.time);
            scoreCollect += localScore * weight;
            weightCollect += weight;
        }

        int netScore = -1;
        if (hasScore) {
            netScore = (int) (scoreCollect / weightCollect);
        }
        cachedScore = netScore;
        scoreTime = now;
        return cachedScore;
    }

    /**
     * 获取网络质量评估，包括延时、抖动、综合评估等指标的评估
     *
     * @return 返回各项指标的等级，数字1代表：最高级； 2代表比较差； 5代表完全没有网络。
     */
    public SolmeVanReport getReport() {
        long now = System.currentTimeMillis();
        NetworkQualityMonitor monitor = NetworkQualityMonitor.instance;
        // Same 500 ms cache as getScore; every caller in that window gets the same report object.
        if (now - reportTime < 500) {
            return cachedReport;
        }

        LinkedList<RttReport> probeReports = new LinkedList<>(probeResults);

        boolean noNetwork = false;
        // Without a context the connectivity check is skipped, noNetwork stays false, and the
        // report rests on probe data alone.
        if (monitor.context == null) {
            Predicates.logNetwork("need init first to use this lib.");
        }
        if (monitor.context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) monitor.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                boolean hasInternet = false;
                // From API 23 the active network must carry NET_CAPABILITY_VALIDATED; with no
                // active network or no capabilities it counts as having no internet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities cap = null;
                    if (network != null) {
                        cap = connectivityManager.getNetworkCapabilities(network);
                    }
                    // 当前网络已通过验证，能够访问互联网
                    hasInternet = cap != null && cap.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                } else {
                    // Older APIs use NetworkInfo; a null result is treated as having internet, and
                    // a present one must be both connected and available.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo == null) {
                        hasInternet = true;
                    } else {
                        if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                            hasInternet = true;
                        }
                    }
                }
                // noNetwork only drives the probe-based fallback near the end; the scoring below
                // still runs.
                noNetwork = !hasInternet;
            } else {
                Predicates.logNetwork("connectivityManager is null.");
            }
        }

        // Fields not set below keep whatever this constructor gives them.
        SolmeVanReport qualityReport = new SolmeVanReport(3);

        ListIterator<RttReport> iterator = probeReports.listIterator(probeReports.size());

        boolean hasRtt = false;
        double rttCollect = 0D;
        double rttWeightCollect = 0D;

        // totalLevelJudgeCount counts non-lost reports within 15 s. lastNotLost is the previous
        // such report in the newest-to-oldest walk, and jitterTotal sums age-weighted level
        // changes between neighbours.
        int totalLevelJudgeCount = 0;
        RttReport lastNotLost = null;
        double jitterTotal = 0D;

        // 轮询逻辑注意：continue-轮询下一个，break-退出轮询
        while (iterator.hasPrevious()) {
            RttReport item = iterator.previous();
            if (item == null) {
                continue;
            }
            // 元素的时间跟当前时间的间隔
            long timeSpan = now - item.time;

            // 延时评估区域，10*500ms以内的有效数据则参与计算evaluation
            if (timeSpan <= 10 * 500) {
                // This continue also skips the jitter section for this report, not only the delay
                // part.
                if (item.rtt <= 0) {
                    continue;
                }
                int evaluation = -1;

                // TCP and ping use their own band tables, with cut-offs of 30, 140, 230, 880 and
                // 2000 ms and of 30, 130, 240, 1000 and 2000 ms. An rtt of 2000 or more scores 0
                // and is still averaged.
                if (item instanceof TcpRttReport) {
                    double rtt = ((TcpRttReport) item).rtt;
                    if (rtt <= 0.0001) {
                        evaluation = -1;
                    } else if (rtt < 30) {
                        evaluation = (int) Predicates.linearScore(100, 10, rtt, 0, 30);
                    } else if (rtt < 140) {
                        evaluation = (int) Predicates.linearScore(90, 10, rtt, 30, 140);
                    } else if (rtt < 230) {
                        evaluation = (int) Predicates.linearScore(80, 20, rtt, 140, 230);
                    } else if (rtt < 880) {
                        evaluation = (int) Predicates.linearScore(60, 40, rtt, 230, 880);
                    } else if (rtt < 2000) {
                        evaluation = (int) Predicates.linearScore(20, 20, rtt, 880, 2000);
                    } else {
                        evaluation = 0;
                    }
                } else if (item instanceof PingRttReport) {
                    double rtt = ((PingRttReport) item).rtt;
                    if (rtt <= 0.0001) {
                        evaluation = -1;
                    } else if (rtt < 30) {
                        evaluation = (int) Predicates.linearScore(100, 10, rtt, 0, 30);
                    } else if (rtt < 130) {
                        evaluation = (int) Predicates.linearScore(90, 10, rtt, 30, 130);
                    } else if (rtt < 240) {
                        evaluation = (int) Predicates.linearScore(80, 20, rtt, 130, 240);
                    } else if (rtt < 1000) {
                        evaluation = (int) Predicates.linearScore(60, 40, rtt, 240, 1000);
                    } else if (rtt < 2000) {
                        evaluation = (int) Predicates.linearScore(20, 20, rtt, 1000, 2000);
                    } else {
                        evaluation = 0;
                    }
                } else if (item instanceof HttpRttReport) {
                    // HTTP reports get their score from Predicates.httpScore instead of the tcp or ping
                    // tables. A result of -1 leaves them out of the average.
                    evaluation = Predicates.httpScore((HttpRttReport) item);
                }

                // 以上结果进行加权平均
                if (evaluation != -1) {
                    hasRtt = true;
                    double weight = Predicates.sampleWeight(item.protocol, now, item.time);
                    rttCollect += evaluation * weight;
                    rttWeightCollect += weight;
                }
            }

            // 抖动评估区域，15s以内有效数据则参与计算，质量参差不齐则表明网络不稳定
            if (timeSpan <= 15 * 1000) {
                // 级别为3时在此重新评估，需要单独判断是否lost
                if (item.level == 3) {
                    // Level 3 is rechecked here and written back into the queued report object, so
                    // later calls see the new level. TCP and unknown protocols rate 1 up to 1000
                    // ms, ping up to 200 ms, and HTTP when httpScore is at least 30; an rtt near
                    // zero stays 3.
                    int level = 3;
                    if (item.rtt < 0.0001) {
                        level = 3;
                    } else {
                        switch (item.protocol) {
                            case "tcp":
                            default:
                                if (item.rtt <= 1000) {
                                    level = 1;
                                } else {
                                    level = 2;
                                }
                                break;
                            case "ping":
                                if (item.rtt <= 200) {
                                    level = 1;
                                } else {
                                    level = 2;
                                }
                                break;
                            case "http":
                                // The cast requires that any report with protocol "http" is an
                                // HttpRttReport.
                                int httpScore = Predicates.httpScore((HttpRttReport) item);
                                if (httpScore < 30) {
                                    level = 2;
                                } else {
                                    level = 1;
                                }
                                break;
                        }
                    }
                    item.level = level;
                }
                // 级别3算作丢包，不参与计算。
                if (item.level == 3) {
                    continue;
                }
                totalLevelJudgeCount++;
                if (lastNotLost == null) { // 还没有统计网络状态的异常点，则直接计入。
                    lastNotLost = item;
                } else if (lastNotLost.level != item.level) {
                    // A level change is weighted by the report's age: 1 within 5 s, 0.6 within 10
                    // s and 0.36 within 15 s. The loop would leave factor 0 beyond that, but the
                    // 15 s check above already excludes such reports.
                    long timeReduce = now - item.time;
                    long timeGap = 5 * 1000;
                    double factor = 0;
                    for (int i = 1; i <= 3; i++) {
                        if (timeReduce <= timeGap * i) {
                            factor = Math.pow(0.6, i - 1);
                            break;
                        }
                    }
                    jitterTotal += factor;
                    lastNotLost = item;
                }
            } else {
                // 15s以前的数据直接退出
                break;
            }
        }

        // 统计，计算延时评估
        if (hasRtt) {
            // lossLevel receives the weighted delay score, not a loss rate; 50 or more rates delay
            // as 1, otherwise 2.
            qualityReport.lossLevel = (int) (rttCollect / rttWeightCollect);
            qualityReport.delayEvaluation =
                    qualityReport.lossLevel >= 50 ? 1 : 2;
        }
        // 计算稳定性评估
        if (totalLevelJudgeCount >= 3) {
            // Changes are divided by the number of neighbour pairs. For example, 4 reports with
            // two changes, both within 5 s, give jitterTotal 2; 2×100/3 = 66.67 truncates to 66,
            // so jitterLevel is 34, which still rates 1.
            qualityReport.jitterLevel =
                    100 - (int) (jitterTotal * 100 / (totalLevelJudgeCount - 1));
            qualityReport.stabilityEvaluation =
                    qualityReport.jitterLevel >= 33 ? 1 : 2;
        } else if (totalLevelJudgeCount >= 2 && jitterTotal == 0) {
            qualityReport.jitterLevel = 90;
            qualityReport.stabilityEvaluation = 1;
        }

        if (noNetwork) {
            // 使用最近连续15s的所有回报值作为参考，如果都不可用，那么判断为网络完全不可用。
            boolean hasNetwork = false;
            // Even when the system reports no validated network, a single report within the last
            // 15 s with rtt between 0.0001 ms and 10 s keeps the result from being marked offline
            // (5).
            if (probeReports.size() != 0) {
                ListIterator<RttReport> netListIterator =
                        probeReports.listIterator(probeReports.size());
                while (netListIterator.hasPrevious()) {
                    RttReport item = netListIterator.previous();
                    if (item == null) {
                        continue;
                    }
                    // 15s以前的数据直接退出
                    if (now - item.time > 15 * 1000) {
                        break;
                    }
                    // 15s内有可用网络，则认为网络有效。
                    if (0.0001 < item.rtt && item.rtt < 10 * 1000) { // > 0.0001 and < 10s
                        hasNetwork = true;
                        break;
                    }
                }
            }
            if (!hasNetwork) {
                // 断网则直接返回
                qualityReport.solmeVan = 5;
                cachedReport = qualityReport;
                reportTime = now;
                return cachedReport;
            }
        }

        // 延时较差
        if (qualityReport.delayEvaluation == 2) {
            // Final grade: 2 for poor delay, 1 when delay and stability are both 1, and 4 when
            // delay is 1 but stability is 2. Other combinations keep the constructor's solmeVan.
            qualityReport.solmeVan = 2;
        }
        // 完美
        else if (qualityReport.delayEvaluation == 1
                && qualityReport.stabilityEvaluation == 1) {
            qualityReport.solmeVan = 1;
        }
        // 稳定性较差
        else if (qualityReport.delayEvaluation == 1
                && qualityReport.stabilityEvaluation == 2) {
            qualityReport.solmeVan = 4;
        }
        cachedReport = qualityReport;
        reportTime = now;
        return cachedReport;
    }

    /**
     * 回报网络探测的数据。
     *
     * @param data 新添加的数据，可以是任何协议的。数据将直接参与计算。
     */
    public void addReport(RttReport data) {
        if (data == null) {
            return;
        }

        // An rtt below 0.0001 ms marks a failed probe, so such results never enter any queue.
        if (data.rtt < 0.0001) { // 丢包等各种失败直接不回报。
            return;
        }

        boolean isHttpData = data instanceof HttpRttReport;
        // HTTP results without a positive transfer size are dropped.
        if (isHttpData && ((HttpRttReport) data).sizeInKB <= 0) {
            return;
        }

        // Each accepted report goes into its per-type queue with bound 50 and into probeResults
        // with bound 150. A report matching none of the three types is dropped without notice.
        if (data instanceof TcpRttReport) {
            Predicates.addBounded((TcpRttReport) data, tcpResults, 50);
            Predicates.addBounded(data, probeResults, 150);
        } else if (data instanceof PingRttReport) {
            Predicates.addBounded((PingRttReport) data, httpResults, 50);
            Predicates.addBounded(data, probeResults, 150);
        } else if (isHttpData) {
            Predicates.addBounded((HttpRttReport) data, pingSamples, 50);
            Predicates.addBounded(data, probeResults, 150);
        }

        if (isHttpData) {
            String.format(Locale.US, "add %s report, rtt: %.3fms  size: %.2fkb, " +
                            "waitTime: %.3fms", data.protocol, data.rtt,
                    ((HttpRttReport) data).sizeInKB, ((HttpRttReport) data).waitTime);
        } else {
            String.format(Locale.US, "add %s report, rtt: %.3fms", data.protocol,
                    Double.valueOf(data.rtt));
        }
    }

    public void setContext(Context context) {
        // getReport only logs when the context is missing, so a null is rejected here instead of
        // surfacing later.
        if (context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        this.context = context;
    }

}
