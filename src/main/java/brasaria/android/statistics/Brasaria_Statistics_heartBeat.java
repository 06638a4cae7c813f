/*
 * Runs a background loop that, once per log period, measures the configured monitor url and
 * reports the result as JSON through sendHeartBeatLog. CreateStatisticsHeartBeat sets the run flag
 * and starts a worker only when no thread is recorded. DestroyStatisticsHeartBeat clears both the
 * flag and the thread reference. The loop goes on only while run is true and mThread is the
 * current thread. Each pass sleeps first. It then reports test_switch "0" when no url is set, or
 * pings the host ten times, times a curl fetch of the full url, and parses both shell outputs into
 * report fields.
 */
package brasaria.android.statistics;

import android.annotation.SuppressLint;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.utils.Brasaria_CommandUtil;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_heartBeat implements Runnable {

    /**
     * Identity of the active worker; volatile because caller threads write it and the worker reads
     * it.
     */
    private volatile Thread mThread = null;
    private volatile boolean run = false;


    /**
     * A second call while a worker is recorded only sets run again. After a destroy, a new worker
     * starts, and the old one fails the identity test at its next loop check.
     */
    public void CreateStatisticsHeartBeat() {
        try {
            run = true;
            if (mThread == null) {
                mThread = new Thread(this);
                mThread.start();
                Logs.i("info", "Brasaria_Statistics_heartBeat onCreate... ");
            }
        } catch (Exception e) {
            Logs.e("info", "Brasaria_Statistics_heartBeat onCreate Exception =" + e);
        }
    }

    /**
     * Does not interrupt the thread. The worker finishes its current sleep and iteration before
     * the loop test stops it; a worker that a later create has replaced stops there too.
     */
    public void DestroyStatisticsHeartBeat() {
        Logs.i("info", "Brasaria_Statistics_heartBeat onDestroy... ");
        run = false;
        mThread = null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        while (run && mThread == Thread.currentThread()) {
            try {
                Logs.i("info", "Brasaria_Statistics_heartBeat run... ");
                // The period is in seconds and the sleep comes first, so the first report arrives
                // one full period after start.
                long time = Brasaria_Statistics_Data.getLogPeriod();
                Thread.sleep(time * 1000);
                JSONObject ping = new JSONObject();
                String url;
                url = Brasaria_Entry_Model.getInstance().netInitData.getmonitorUrl();
                Logs.i("command", "Brasaria_Statistics_heartBeat, ping url == " + url);
                // continue goes straight back to the loop condition, so a destroy is seen before
                // the next sleep.
                if (Brasaria_Statics.IsNull(url)) {
                    ping.put("test_switch", "0");
                    new Brasaria_Statistics_Mode().sendHeartBeatLog(ping.toString());
                    continue;
                }
                ping.put("test_switch", "1");
                // test_url keeps the url as configured, before &amp; is turned back into &.
                ping.put("test_url", url);

                url = url.replaceAll("&amp;", "&");
                // The test ignores letter case; the prefix lengths used for cutting are the same
                // in either case.
                if (url.toUpperCase().startsWith("HTTP://")) {
                    url = url.substring("http://".length());
                } else if (url.toUpperCase().startsWith("HTTPS://")) {
                    url = url.substring("https://".length());
                }
                // ping only the host part, curl the whole url
                int index = url.indexOf("/");
                String host;
                if (index > 0) {
                    host = url.substring(0, index);
                } else {
                    host = url.substring(0, url.length());
                }
                String _packetloss = "";
                String _avg = "";
                String _ping_ip = "";
                try {
                    // The host is wrapped in single quotes, and each quote inside it becomes '\''
                    // so the shell reads it literally.
                    String command = new StringBuilder().append("ping -c 10 ").append("'" + host.replace("'", "'\\''") + "'").toString();
                    String result = Brasaria_CommandUtil.getSingleInstance().exec(command);
                    Logs.i("command", new StringBuilder().append("ping result如下：\r\n").append(result).toString());
                    if (result != null) {
                        // The ping ip is the text between the first "(" and the next ")".
                        String iptemp = result.substring(result
                                .indexOf("(") + 1);
                        _ping_ip = iptemp.substring(0, iptemp.indexOf(")"));

                        String temp = result.substring(result
                                .indexOf("statistics ---") + 15);
                        // Example: from "10 packets transmitted, 10 received, 0% packet loss",
                        // skipping "received, " and ending after the "%" gives "0%".
                        _packetloss = temp.substring(temp.indexOf("received,") + 10, temp
                                .indexOf("% packet loss") + 1);
                        // With 100% loss there is no round-trip line, so avg stays empty.
                        if (!"100%".equals(_packetloss)) {
                            // Example: "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" becomes
                            // "10.1/12.3/...", then "12.3/15.0/1.2 ms", then "12.3", reported as
                            // "12.3ms".
                            temp = temp.substring(temp.indexOf("=") + 2);
                            temp = temp.substring(temp.indexOf("/") + 1);
                            _avg = temp.substring(0, temp.indexOf("/"));
                            _avg = _avg + "ms";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logs.i("command", new StringBuilder().append("_packetloss:").append(_packetloss).toString());
                Logs.i("command", new StringBuilder().append("_avg:").append(_avg).toString());
                Logs.i("command", new StringBuilder().append("_ping_ip:").append(_ping_ip).toString());
                ping.put("packetloss", _packetloss);
                ping.put("avg", _avg);
                ping.put("ping_ip", _ping_ip);

                try {
                    // single quotes inside the url are escaped for the shell
                    String command = new StringBuilder().append("curl -L --output /dev/null --silent --show-error --write-out '%{time_namelookup}")
                            .append(",%{time_connect}")
                            .append(",%{time_pretransfer}")
                            .append(",%{time_starttransfer}")
                            .append(",%{time_total}")
                            .append(",%{http_code}")
                            .append(",%{remote_ip}")
                            .append("' '" + url.replace("'", "'\\''") + "'")
                            .append(" 2> /dev/null")
                            .toString();
                    String result = Brasaria_CommandUtil.getSingleInstance().exec(command);
                    Logs.i("command", new StringBuilder().append("curl result如下：\r\n").append(result).toString());
                    if (result != null && result.contains(",")) {
                        String[] data = result.split(",");
                        // Only exactly seven parts are used; any other count empties all seven
                        // fields.
                        if (data.length == 7) {
                            ping.put("time_namelookup", data[0]);
                            ping.put("time_connect", data[1]);
                            ping.put("time_pretransfer", data[2]);
                            ping.put("time_starttransfer", data[3]);
                            ping.put("time_total", data[4]);
                            ping.put("http_code", data[5]);
                            ping.put("remote_ip", data[6]);
                        } else {
                            ping.put("time_namelookup", "");
                            ping.put("time_connect", "");
                            ping.put("time_pretransfer", "");
                            ping.put("time_starttransfer", "");
                            ping.put("time_total", "");
                            ping.put("http_code", "");
                            ping.put("remote_ip", "");
                        }
                    } else {
                        ping.put("time_namelookup", "");
                        ping.put("time_connect", "");
                        ping.put("time_pretransfer", "");
                        ping.put("time_starttransfer", "");
                        ping.put("time_total", "");
                        ping.put("http_code", "");
                        ping.put("remote_ip", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ping.put("time_namelookup", "");
                    ping.put("time_connect", "");
                    ping.put("time_pretransfer", "");
                    ping.put("time_starttransfer", "");
                    ping.put("time_total", "");
                    ping.put("http_code", "");
                    ping.put("remote_ip", "");
                }
                // A new Mode instance sends each report.
                new Brasaria_Statistics_Mode().sendHeartBeatLog(ping.toString());
            } catch (InterruptedException e) {
                // Restores the interrupt status; only the loop condition decides whether another
                // pass runs.
                Thread.currentThread().interrupt();
                Logs.i("info", "Brasaria_Statistics_heartBeat is Interrupte error, e = " + e);
            } catch (Exception e) {
                Logs.i("info", "Brasaria_Statistics_heartBeat is error, e = " + e);
            }
        }
    }
}
