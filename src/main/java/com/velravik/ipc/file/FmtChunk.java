/*
 * Plain holder for the WAV format-chunk fields that WavEncoder fills and serializes.
 */
package com.velravik.ipc.file;

final class FmtChunk {
    int fourCc;
    int size;
    short audioFormat;
    short channels;
    int sampleRate;
    int byteRate;
    short blockAlign;
    short bitsPerSample;
}
