/*
 * Reads this process's CPU use by running the shell command top once for the current pid and
 * parsing its text output. The pid is read and appended to the command once, when the lazily
 * created singleton is first built. Any output that does not parse as expected yields 0.
 */
package com.brivitro.framework.zmas.power.cpu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CPUMonitor {

    /**
     * Becomes "top -n 1 -p <pid>" in the constructor and is not changed afterwards.
     */
    private String COMMAND = "top -n 1 -p ";
    private final int pid;

    private CPUMonitor() {
        pid = android.os.Process.myPid();
        COMMAND += pid;
    }

    private static volatile CPUMonitor recorder;

    public static CPUMonitor getInstance() {
        if (recorder == null) {
            synchronized (CPUMonitor.class) {
                if (recorder == null) {
                    recorder = new CPUMonitor();
                }
            }
        }
        return recorder;
    }

    /**
     * Returns the CPU share divided by the core count, or 0 on an I/O error or unexpected output.
     * For example, numeric tokens 1234, 10, 25.0 and 1.2 for pid 1234 on 8 cores give 25.0 / 8 =
     * 3.125.
     */
    public float getCpuRateFromTerminal() {
        Process process = null;
        BufferedReader br = null;
        String str = null;
        String cpu_info = null;
        List<String> list = new ArrayList<>();
        float result = 0.0f;
        try {
            process = Runtime.getRuntime().exec(COMMAND);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String temp = null;
            // keep the line before the last one read
            while ((temp = br.readLine()) != null && !temp.equals(" ")) {
                str = cpu_info;
                cpu_info = temp;
            }
            if (str == null) {
                return result;
            }
            // Splits on single spaces, so runs of spaces produce empty tokens, which the numeric
            // filter then drops.
            String[] arrays = str.trim().split(" ");
            for (String item : arrays) {
                if (item.matches("^[0-9]+(.[0-9]+)?$")) {
                    list.add(item);
                }
            }
            int cpuNum = Runtime.getRuntime().availableProcessors();
            // Only a line with exactly four numeric tokens, the first being this pid, is accepted,
            // and the third token is taken as the CPU figure.
            if (list.size() == 4) {
                if (list.get(0).equals(String.valueOf(pid))) {
                    result = Float.parseFloat(list.get(2));
                    result = result / cpuNum;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed even after an early return, because the finally block
            // still runs.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
