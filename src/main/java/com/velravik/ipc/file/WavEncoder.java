/*
 * Turns Wi-Fi settings into a 16 kHz, 16-bit mono PCM WAV byte array carrying a two-tone audio
 * signal. encode sizes the sample buffer with estimateSampleCount, writes the 44-byte header, and
 * has a frame builder pack the settings plus a CRC-16 into bytes for encodeFrame. encodeFrame
 * emits a preamble, the length byte, each frame byte and an end tone, with each bit an 800 Hz (0)
 * or 1200 Hz (1) tone from synthesizeTone. The samples are then written little-endian.
 */
package com.velravik.ipc.file;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import spider.szc.JNI;

public final class WavEncoder {

    /**
     * 长度字节 + 数据字节, 每字节8个数据位加1个校验位, 结尾校验占2个符号,
     * 每个符号80个采样, 前置音200个采样; 最后按16BIT位宽放大一倍
     */
    private static int estimateSampleCount(int encodedByteCount) {
        // Example: 10 frame bytes give ((11 * 9 + 2) * 80 + 200) * 2 = 16560 samples. The frame
        // builders return this value instead of encoding when given a null buffer.
        return (((encodedByteCount + 1) * 9 + 2) * 80 + 200) * 16 / 8;
    }

    private static int encodeSpaceSymbol(short[] buffer, int offset) {
        // 800 Hz for 4 periods is 20 samples per cycle, so a 0 symbol spans 80 samples.
        return synthesizeTone(800, 4, buffer, offset);
    }

    private static int encodeMarkSymbol(short[] buffer, int offset) {
        // 1200 Hz for 6 periods, 16000 / 1200 * 6, is also about 80 samples.
        return synthesizeTone(1200, 6, buffer, offset);
    }

    /**
     * Sends the bits most significant first, a mark per 1 and a space per 0. It then adds a mark
     * only if the count of 1 bits is odd, so the marks across all nine symbols are even in number.
     * For example, 0x05 has two 1 bits and gets a space. Only the low 8 bits are tested, so
     * sign-extended negative bytes give their low 8 bits. Returns the samples written.
     */
    private static int encodeByte(int num, short[] buffer, int offset) {

        int count = 0;
        int parity = 0;
        for (int i = 0; i < 8; i++) {
            int flag = 0x80 >> i;
            if ((num & flag) != 0) {
                count += encodeMarkSymbol(buffer, offset + count);
                parity ^= 1;
            } else {
                count += encodeSpaceSymbol(buffer, offset + count);
            }
        }

        if (parity != 0) {
            count += encodeMarkSymbol(buffer, offset + count);
        } else {
            count += encodeSpaceSymbol(buffer, offset + count);
        }

        return count;
    }

    /**
     * Writes from buffer index 0 and returns the sample total. length counts every frame byte
     * including the CRC and must be at least 1, because the end tone reads data[length - 1].
     */
    private static int encodeFrame(byte[] data, int length, short[] buffer) {

        int parity = 0;
        int offset = 0;

        // 前置音
        offset += synthesizeTone(1200, 12, buffer, offset);
        // With the 160-sample 1200 Hz burst above, this 40-sample tone makes up the 200 preamble
        // samples the estimate assumes.
        offset += synthesizeTone(800, 2, buffer, offset);
        offset += encodeByte(length, buffer, offset);

        for (int i = 0; i < length; i++) {
            offset += encodeByte(data[i], buffer, offset);
        }

        // 结束位: 取最后一个字节的奇偶
        for (int i = 0; i < 8; i++) {
            int flag = 0x80 >> i;
            if ((data[length - 1] & flag) != 0) {
                parity ^= 1;
            }
        }

        // Both end tones last 160 samples, 12 cycles at 1200 Hz or 8 at 800 Hz, filling the two
        // symbol slots of the estimate. The 1200 Hz tone marks an odd parity of the last byte.
        if (parity != 0) {
            offset += synthesizeTone(1200, 12, buffer, offset);
        } else {
            offset += synthesizeTone(800, 8, buffer, offset);
        }

        return offset;
    }

    /**
     * Writes periodCount cycles of a sine at 16 kHz with peak 26624, restarting at phase zero on
     * each call. The cast truncates the sample count, which is returned so callers can advance
     * their offset.
     */
    private static int synthesizeTone(int frequency, int periodCount, short[] buffer, int offset) {
        double a = 2 * Math.PI / 16000.0 * frequency;
        int sampleCount = (int) (16000 / (double) frequency * periodCount);
        for (int i = 0; i < sampleCount; i++) {
            double n = Math.sin(a * i);
            buffer[offset + i] = (short) (26624 * n);
        }
        return sampleCount;
    }

    /**
     * Writes the low byte then the high byte of each sample, as WAV PCM data is stored; for
     * example, 0x1234 becomes 0x34, 0x12.
     */
    private static byte[] toLittleEndianBytes(short[] dataBuf) {
        byte[] tmpBuf = new byte[dataBuf.length * 2];
        for (int i = 0; i < tmpBuf.length; i++) {
            if (i % 2 == 0) {
                tmpBuf[i] = (byte) (dataBuf[i / 2] >> 0);
            } else {
                tmpBuf[i] = (byte) (dataBuf[i / 2] >> 8);
            }
        }
        return tmpBuf;
    }

    /**
     * Layout: type byte 3, deviceId, SSID length and chars, password length and chars, then four
     * octets each of IP, mask, gateway, mdns and sdns, then a CRC-16 with crc[1] first. Chars keep
     * only their low 8 bits. The frame is 26 + s + p bytes, so the 128-byte array fits at most 102
     * SSID plus password chars. A null buffer returns the estimate instead of encoding.
     */
    private static int buildFrameWithCrc(int deviceId, String ssid, String password, int[] currentIP,
                                         int[] mask, int[] gateway, int[] mdns, int[] sdns, short[] buffer) {

        byte[] dataBuf;
        int index = 0;

        dataBuf = new byte[128];

        dataBuf[index++] = 3;
        dataBuf[index++] = (byte) deviceId;

        dataBuf[index++] = (byte) ssid.length();
        for (int i = 0; i < ssid.length(); i++) {
            dataBuf[index + i] = (byte) ssid.charAt(i);
        }
        index += ssid.length();

        dataBuf[index++] = (byte) password.length();
        if (password.length() != 0) {
            for (int i = 0; i < password.length(); ++i) {
                dataBuf[index + i] = (byte) password.charAt(i);
            }
            index += password.length();
        }

        dataBuf[index++] = (byte) (currentIP[0]);
        dataBuf[index++] = (byte) (currentIP[1]);
        dataBuf[index++] = (byte) (currentIP[2]);
        dataBuf[index++] = (byte) (currentIP[3]);

        dataBuf[index++] = (byte) (mask[0]);
        dataBuf[index++] = (byte) (mask[1]);
        dataBuf[index++] = (byte) (mask[2]);
        dataBuf[index++] = (byte) (mask[3]);

        dataBuf[index++] = (byte) (gateway[0]);
        dataBuf[index++] = (byte) (gateway[1]);
        dataBuf[index++] = (byte) (gateway[2]);
        dataBuf[index++] = (byte) (gateway[3]);

        dataBuf[index++] = (byte) (mdns[0]);
        dataBuf[index++] = (byte) (mdns[1]);
        dataBuf[index++] = (byte) (mdns[2]);
        dataBuf[index++] = (byte) (mdns[3]);

        dataBuf[index++] = (byte) (sdns[0]);
        dataBuf[index++] = (byte) (sdns[1]);
        dataBuf[index++] = (byte) (sdns[2]);
        dataBuf[index++] = (byte) (sdns[3]);

        // The CRC covers every byte written so far, indices 0 to index - 1.
        byte[] crc = JNI.calcCRC16(dataBuf, index);
        dataBuf[index++] = crc[1];
        dataBuf[index++] = crc[0];

        return buffer == null ? estimateSampleCount(index) : encodeFrame(dataBuf, index, buffer);
    }

    /**
     * Same layout as the static frame, but with type byte 1 and no address fields. That makes it 6
     * + s + p bytes, so SSID plus password may total 122 chars.
     */
    private static int buildDhcpFrameWithCrc(int deviceId, String ssid, String password, short[] buffer) {

        byte[] dataBuf;
        int index = 0;

        dataBuf = new byte[128];

        dataBuf[index++] = 1;
        dataBuf[index++] = (byte) deviceId;

        dataBuf[index++] = (byte) ssid.length();
        for (int i = 0; i < ssid.length(); i++) {
            dataBuf[index + i] = (byte) ssid.charAt(i);
        }
        index += ssid.length();

        dataBuf[index++] = (byte) password.length();
        if (password.length() != 0) {
            for (int i = 0; i < password.length(); ++i) {
                dataBuf[index + i] = (byte) password.charAt(i);
            }
            index += password.length();
        }

        byte[] crc = JNI.calcCRC16(dataBuf, index);
        dataBuf[index++] = crc[1];
        dataBuf[index++] = crc[0];
        Log.d("CRC", "[0]:" + crc[0] + " [1]:" + crc[1]);

        return buffer == null ? estimateSampleCount(index) : encodeFrame(dataBuf, index, buffer);
    }

    private static int[] parseIpv4(String ip) {
        if (ip.length() < 7 || !ip.contains(".")) {
            return new int[4];
        }
        String[] tmp = ip.split("\\.");
        return new int[]{Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]), Integer.parseInt(tmp[3])};
    }

    public static byte[] encode(String ssid, int deviceId, String password, boolean dhcp, String currentIP, String mask, String gateway, String mdns, String sdns) {

        // Equals the DHCP frame size, 6 + s + p; the 20 bytes added for static mode are the five
        // address fields.
        int frameByteCount = 3 + ssid.length() + 1 + password.length() + 2; //Header = 3, CRC = 2;
        if (!dhcp) {
            frameByteCount += 20;
        }

        RiffChunk riffChunk = new RiffChunk();
        FmtChunk fmtChunk = new FmtChunk();
        DataChunk dataChunk = new DataChunk();
        // The estimate exceeds what a frame uses, so the buffer tail stays zero, which plays as
        // silence.
        short[] buffer = new short[estimateSampleCount(frameByteCount)];

        riffChunk.fourCc = 0x46464952; //"RIFF"
        riffChunk.fileSize = buffer.length + 36;
        riffChunk.format = 0x45564157; //"WAVE"

        fmtChunk.fourCc = 0x20746D66; //"fmt "
        fmtChunk.size = 16;
        fmtChunk.audioFormat = 1;
        fmtChunk.channels = 1;
        fmtChunk.sampleRate = 16000;
        fmtChunk.bitsPerSample = 16;
        // 1 * 16 * 16000 / 8 = 32000 bytes per second; blockAlign is 2.
        fmtChunk.byteRate = fmtChunk.channels * fmtChunk.bitsPerSample * fmtChunk.sampleRate / 8;
        fmtChunk.blockAlign = (short) (fmtChunk.channels * fmtChunk.bitsPerSample / 8);

        dataChunk.fourCc = 0x61746164; //"data"
        dataChunk.size = buffer.length;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            byte[] tmp;

            // The RIFF header, 24-byte fmt chunk and 8-byte data header make 44 bytes before the
            // samples, with every field written little-endian.
            tmp = new byte[12];
            tmp[3] = (byte) (riffChunk.fourCc >> 24);
            tmp[2] = (byte) (riffChunk.fourCc >> 16);
            tmp[1] = (byte) (riffChunk.fourCc >> 8);
            tmp[0] = (byte) (riffChunk.fourCc >> 0);
            tmp[7] = (byte) (riffChunk.fileSize >> 24);
            tmp[6] = (byte) (riffChunk.fileSize >> 16);
            tmp[5] = (byte) (riffChunk.fileSize >> 8);
            tmp[4] = (byte) (riffChunk.fileSize >> 0);
            tmp[11] = (byte) (riffChunk.format >> 24);
            tmp[10] = (byte) (riffChunk.format >> 16);
            tmp[9] = (byte) (riffChunk.format >> 8);
            tmp[8] = (byte) (riffChunk.format >> 0);
            bos.write(tmp);

            tmp = new byte[24];
            tmp[3] = (byte) (fmtChunk.fourCc >> 24);
            tmp[2] = (byte) (fmtChunk.fourCc >> 16);
            tmp[1] = (byte) (fmtChunk.fourCc >> 8);
            tmp[0] = (byte) (fmtChunk.fourCc >> 0);
            tmp[7] = (byte) (fmtChunk.size >> 24);
            tmp[6] = (byte) (fmtChunk.size >> 16);
            tmp[5] = (byte) (fmtChunk.size >> 8);
            tmp[4] = (byte) (fmtChunk.size >> 0);
            tmp[9] = (byte) (fmtChunk.audioFormat >> 8);
            tmp[8] = (byte) (fmtChunk.audioFormat >> 0);
            tmp[11] = (byte) (fmtChunk.channels >> 8);
            tmp[10] = (byte) (fmtChunk.channels >> 0);
            tmp[15] = (byte) (fmtChunk.sampleRate >> 24);
            tmp[14] = (byte) (fmtChunk.sampleRate >> 16);
            tmp[13] = (byte) (fmtChunk.sampleRate >> 8);
            tmp[12] = (byte) (fmtChunk.sampleRate >> 0);
            tmp[19] = (byte) (fmtChunk.byteRate >> 24);
            tmp[18] = (byte) (fmtChunk.byteRate >> 16);
            tmp[17] = (byte) (fmtChunk.byteRate >> 8);
            tmp[16] = (byte) (fmtChunk.byteRate >> 0);
            tmp[21] = (byte) (fmtChunk.blockAlign >> 8);
            tmp[20] = (byte) (fmtChunk.blockAlign >> 0);
            tmp[23] = (byte) (fmtChunk.bitsPerSample >> 8);
            tmp[22] = (byte) (fmtChunk.bitsPerSample >> 0);
            bos.write(tmp);

            tmp = new byte[8];
            tmp[3] = (byte) (dataChunk.fourCc >> 24);
            tmp[2] = (byte) (dataChunk.fourCc >> 16);
            tmp[1] = (byte) (dataChunk.fourCc >> 8);
            tmp[0] = (byte) (dataChunk.fourCc >> 0);
            tmp[7] = (byte) (dataChunk.size >> 24);
            tmp[6] = (byte) (dataChunk.size >> 16);
            tmp[5] = (byte) (dataChunk.size >> 8);
            tmp[4] = (byte) (dataChunk.size >> 0);
            bos.write(tmp);

            // The returned sample count is ignored; the header sizes already came from the buffer
            // length.
            if (dhcp) {
                buildDhcpFrameWithCrc(deviceId, ssid, password, buffer);
            } else {
                buildFrameWithCrc(deviceId, ssid, password, parseIpv4(currentIP),
                        parseIpv4(mask), parseIpv4(gateway), parseIpv4(mdns), parseIpv4(sdns), buffer);
            }

            bos.write(toLittleEndianBytes(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }
}
