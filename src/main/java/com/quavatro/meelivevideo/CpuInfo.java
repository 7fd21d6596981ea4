/*
 * Parses /proc/cpuinfo once per constructed object and exposes the results through public fields
 * and getters. The constructor reads the file line by line and tries a fixed chain of
 * case-sensitive regexes on each line. On the first match it fills a field, counts a core, or
 * hands the text to setFamily or setFeatures, and later matching lines overwrite earlier string
 * values. getInstance caches one shared object, but the public constructor can still build more,
 * and each one rereads the file. The query methods derive their answers from mCPUFamily, mArch and
 * the mFeatures bitmask, and a read error leaves fields at their defaults.
 */
package com.quavatro.meelivevideo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CPU info
 */
public class CpuInfo {
    /**
     * Lazily filled by getInstance; it is public and not final, so code that assigns it changes
     * what later getInstance calls return.
     */
    public static CpuInfo mInstance = null;
    //ARM processor familt
    public static final int ARM = 0x01;
    //X86 processor family
    public static final int X86 = 0x02;


    /**
     * Stays 0 unless a processor or model name line contains uppercase "ARM"; X86 is not assigned
     * anywhere here, and once set to ARM the value is not reset.
     */
    public int mCPUFamily = 0;

    public String mProcessor = null;
    /**
     * Text before the first space of the last name line, e.g. "ARMv7 Processor rev 3" gives
     * "ARMv7"; a name with no space is kept whole.
     */
    public String mProcessorShort = null;
    /**
     * Counts lines matching lowercase "processor :", so a file with entries for processors 0 to 3
     * gives 4; capitalised "Processor" lines are taken as the name instead.
     */
    public int mProcessorNumber = 0;
    /**
     * Kept as the raw text after the colon; when there is one BogoMIPS line per core, the last one
     * wins.
     */
    public String mBogoMIPS = null;

    ///ARM specify attributes
    //arm arch version
    public int mArch = 0;
    //CPU Features mask
    public int mFeatures = 0;
    //Hardware
    public String mHardware = null;
    public boolean mFakeArmV7 = false;

    //ARM arch mask, compatibilities
    public static final int ARM_V6 = 0x06;
    /**
     * The version constants are compared with >=, so a higher value counts as compatible with
     * every lower version.
     */
    public static final int ARM_V7 = 0x07;
    public static final int ARM_V8 = 0x08;

    //ARM family features mask
    // swp
    public static final int SWP = 0x0001;
    // half-word loads and stores
    public static final int HALF = 0x0002;
    // thumb-interworking
    public static final int THUMB = 0x0004;
    // improved multiplication
    public static final int FASTMULT = 0x0008;
    // vector floating point
    public static final int VFP = 0x0010;
    // extended DSP operations
    public static final int EDSP = 0x0020;
    /**
     * Each feature constant is a distinct bit so they can be ORed together into mFeatures.
     */
    public static final int JAVA = 0x0400;
    public static final int VFPV3 = 0x0040;
    public static final int VFPV3D16 = 0x0080;
    public static final int VFPV3D32 = 0x0100;
    public static final int NEON = 0x0200;

    /**
     * Synchronized so that concurrent first calls build and store only one instance.
     */
    public static synchronized CpuInfo getInstance() {
        if (mInstance == null) {
            mInstance = new CpuInfo();
        }
        return mInstance;
    }

    /**
     * All parsing runs here, so creating an object does file IO on the calling thread; a missing
     * or unreadable file is caught and printed, and every field keeps its default.
     */
    public CpuInfo() {
        File file = new File("/proc/cpuinfo");
        FileInputStream fis = null;
        InputStreamReader ir = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            ir = new InputStreamReader(fis);
            reader = new BufferedReader(ir);
            // These patterns are used with find(), so each can match anywhere in a line, and
            // matching is case-sensitive.
            Pattern processorPattern = Pattern.compile("Processor\\s*:\\s*(.*)");
            Pattern modelNamePattern = Pattern.compile("model name\\s*:\\s*(.*)");
            Pattern processorNumberPattern = Pattern.compile("processor\\s*:\\s*\\d*");
            Pattern bogomipsPattern = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
            Pattern featuresPattern = Pattern.compile("Features\\s*:\\s*(.*)");
            // Captures one digit, so "CPU architecture: 7" yields 7, while "CPU architecture:
            // AArch64" fails here and is handled by the next pattern.
            Pattern archPattern = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
            Pattern archPatternAarch64 = Pattern.compile("CPU architecture\\s*:\\s*(.*)");
            Pattern hardPattern = Pattern.compile("Hardware\\s*:\\s*(.*)");

            String line = null;
            try{
                // Each line updates at most one field, since every matching branch ends with
                // continue.
                while ((line = reader.readLine()) != null) {
                    Matcher processorMatcher = processorPattern.matcher(line);
                    if (processorMatcher.find()) {
                        mProcessor = processorMatcher.group(1);
                        setFamily(mProcessor);
                        continue;
                    }
                    Matcher modelNameMatcher = modelNamePattern.matcher(line);
                    if (modelNameMatcher.find()) {
                        mProcessor = modelNameMatcher.group(1);
                        setFamily(mProcessor);
                        continue;
                    }
                    Matcher processorNumberMatcher = processorNumberPattern.matcher(line);
                    if (processorNumberMatcher.find()) {
                        mProcessorNumber++;
                        continue;
                    }
                    Matcher bogomipsMatcher = bogomipsPattern.matcher(line);
                    if (bogomipsMatcher.find()) {
                        mBogoMIPS = bogomipsMatcher.group(1);
                        continue;
                    }

                
                    Matcher featuresMatcher = featuresPattern.matcher(line);
                    if (featuresMatcher.find()) {
                        String features = featuresMatcher.group(1);
                        setFeatures(features);
                        continue;
                    }   
                    Matcher archMatcher = archPattern.matcher(line);
                    if (archMatcher.find()) {
                        String arch = archMatcher.group(1);
                        try {
                            mArch = Integer.valueOf(arch).intValue();
                        }catch(NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        continue;
                    } else {
                        Matcher archAarch64Matcher = archPatternAarch64.matcher(line);
                        if (archAarch64Matcher.find()) {
                            String arch = archAarch64Matcher.group(1);
                            try {
                                // Only the text AArch64, in any letter case, sets version 8; any
                                // other text leaves mArch as it was.
                                if (arch.equalsIgnoreCase("AArch64")) {
                                    mArch = ARM_V8;
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            continue;
                        }
                    }
                    
                    Matcher hardMatcher = hardPattern.matcher(line);
                    if (hardMatcher.find()) {
                        mHardware = hardMatcher.group(1);
                        continue;
                    }
                }
            }catch(IOException ex) {
                ex.printStackTrace();
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs whether parsing succeeded or not, closing each of the three readers only if it
            // was opened.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (ir != null) {
                    ir.close();
                }
                if (fis != null) {
                    fis.close();
                }
            }catch(IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }


    /**
     * Receives a captured regex group, which is non-null after a successful find. For "AArch64
     * Processor rev 4" the short name becomes "AArch64" and the family stays 0, because the check
     * looks only for uppercase "ARM".
     */
    private void setFamily(String processor) {
        if (processor != null) {
            int at = processor.indexOf(" ");
            if (at > 0) {
                mProcessorShort = processor.substring(0, at);
            } else {
                mProcessorShort = processor;
            }
        }
        if (processor.contains("ARM")) {
            mCPUFamily = ARM;
        }
    }

    /**
     * Uses substring checks, so one token can set several bits: "vfpv3d16" also sets VFP and
     * VFPV3. For "half thumb fastmult vfp edsp neon vfpv3" the mask is
     * 0x2|0x4|0x8|0x10|0x20|0x40|0x200 = 638.
     */
    private void setFeatures(String strFeatures) {
        if (strFeatures.contains("swp")) {
            mFeatures |= SWP;
        }
        if (strFeatures.contains("half")) {
            mFeatures |= HALF;
        }
        if (strFeatures.contains("thumb")) {
            mFeatures |= THUMB;
        }
        if (strFeatures.contains("fastmult")) {
            mFeatures |= FASTMULT;
        }
        if (strFeatures.contains("vfp")) {
            mFeatures |= VFP;
        }
        if (strFeatures.contains("edsp")) {
            mFeatures |= EDSP;
        }
        if (strFeatures.contains("vfpv3")) {
            mFeatures |= VFPV3;
        }
        if (strFeatures.contains("vfpv3d16")) {
            mFeatures |= VFPV3D16;
        }
        if (strFeatures.contains("vfpv3d32")) {
            mFeatures |= VFPV3D32;
        }
        if (strFeatures.contains("neon")) {
            mFeatures |= NEON;
        }
        if (strFeatures.contains("java")) {
            mFeatures |= JAVA;
        }
    }

    /**
     * get arch found
     * 
     * @return int the CPU architecture version, 0 if not found
     */
    public int getArch() {
        return mArch;
    }

    /**
     * get the bogomips
     */
    public String getBogoMIPS() {
        return mBogoMIPS;
    }

    /**
     * get family found
     * @return int if match @see {@link #ARM}, else return 0;
     */
    public int getFamily() {
        return mCPUFamily;
    }

    /**
     * get hardware
     * @return String
     */
    public String getHardware() {
        return mHardware;
    }

    /**
     * get the cpu info
     * @return String
     */
    public String getInfomation() {
        // Joins the short name, the decimal feature mask and the hardware with underscores, e.g.
        // "ARMv7_638_X"; unset strings become empty, so an unread file gives "_0_".
        return notNullString(mProcessorShort) 
               + "_" + notNullString(String.valueOf(mFeatures))
               + "_" + notNullString(mHardware);
    }

    /**
     * get number of cores
     * 
     * @return int the cores of the cpu, 0 if none found
     */
    public int getProcessorNumber() {
        return mProcessorNumber;
    }

    /**
     * will be true if the group is arm v6
     */
    public boolean isARMv6() {
        // Uses >=, so v7 and v8 ARM CPUs also report true; a CPU whose name lacked "ARM" gives
        // false whatever mArch holds.
        return ((mCPUFamily == ARM) && (mArch >= ARM_V6));
    }

    /**
     * will be true if the group is arm v7
     */
    public boolean isARMv7() {
        return ((mCPUFamily == ARM) && (mArch >= ARM_V7));
    }

    /**
     * is ARM v8
     */
    public boolean isARMv8() {
        // Unlike the v6 and v7 checks this ignores the family, so an AArch64 CPU with family 0
        // still reports true.
        return (mArch >= ARM_V8);
    }

    /**
     * will be true if the group is support neon
     */
    public boolean isSupportNEON() {
        return (mFeatures & NEON) != 0;
    }

    /**
     * whether cpu hard float support
     * @return boolean
     */
    public boolean isSupportVFPV3() {
        // Set by any features text containing "vfpv3", including "vfpv3d16".
        return (mFeatures & VFPV3) != 0;
    }
    
    private String notNullString(String str) {
        return (str == null) ? "" : str;
    }

    /** Whether the full CPU description is exactly the given one. */
    public boolean isCpuModel(String target) {
        // Compares against the exact, case-sensitive getInfomation string, so target must use its
        // shortname_mask_hardware form.
        return getInfomation().equals(target);
    }
}
