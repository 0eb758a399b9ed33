// Stands in for the device SDK's "OPFile" command bean (com.lib.sdk.bean.OPFileBean): sending a file (an alarm
// sound) to a device.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OPFileBean implements Serializable {
    private String action;
    private int[] channel;
    private String fileName;
    private int fileNumber;
    private int filePurpose;
    private int fileSize;
    private int fileType;
    private Parameter parameter = new Parameter();

    @JSONField(name = "Action")
    public String getAction() {
        return action;
    }

    @JSONField(name = "Action")
    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(name = "Channel")
    public int[] getChannel() {
        return channel;
    }

    @JSONField(name = "Channel")
    public void setChannel(int[] channel) {
        this.channel = channel;
    }

    @JSONField(name = "FileName")
    public String getFileName() {
        return fileName;
    }

    @JSONField(name = "FileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JSONField(name = "FileNumber")
    public int getFileNumber() {
        return fileNumber;
    }

    @JSONField(name = "FileNumber")
    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    @JSONField(name = "FilePurpose")
    public int getFilePurpose() {
        return filePurpose;
    }

    @JSONField(name = "FilePurpose")
    public void setFilePurpose(int filePurpose) {
        this.filePurpose = filePurpose;
    }

    @JSONField(name = "FileSize")
    public int getFileSize() {
        return fileSize;
    }

    @JSONField(name = "FileSize")
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @JSONField(name = "FileType")
    public int getFileType() {
        return fileType;
    }

    @JSONField(name = "FileType")
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @JSONField(name = "Parameter")
    public Parameter getParameter() {
        return parameter;
    }

    @JSONField(name = "Parameter")
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    /** The channels and audio format of the file. */
    public static class Parameter implements Serializable {
        private int[] channel;
        private AudioFormat audioFormat = new AudioFormat();

        @JSONField(name = "Channel")
        public int[] getChannel() {
            return channel;
        }

        @JSONField(name = "Channel")
        public void setChannel(int[] channel) {
            this.channel = channel;
        }

        @JSONField(name = "AudioFormat")
        public AudioFormat getAudioFormat() {
            return audioFormat;
        }

        @JSONField(name = "AudioFormat")
        public void setAudioFormat(AudioFormat audioFormat) {
            this.audioFormat = audioFormat;
        }

        /** PCM format. */
        public static class AudioFormat implements Serializable {
            private int bitRate;
            private int sampleBit;
            private int sampleRate;

            @JSONField(name = "BitRate")
            public int getBitRate() {
                return bitRate;
            }

            @JSONField(name = "BitRate")
            public void setBitRate(int bitRate) {
                this.bitRate = bitRate;
            }

            @JSONField(name = "SampleBit")
            public int getSampleBit() {
                return sampleBit;
            }

            @JSONField(name = "SampleBit")
            public void setSampleBit(int sampleBit) {
                this.sampleBit = sampleBit;
            }

            @JSONField(name = "SampleRate")
            public int getSampleRate() {
                return sampleRate;
            }

            @JSONField(name = "SampleRate")
            public void setSampleRate(int sampleRate) {
                this.sampleRate = sampleRate;
            }
        }
    }
}
