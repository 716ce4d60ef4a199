/*
 * Plain holder for the RIFF header fields that WavEncoder writes first.
 */
package com.velravik.ipc.file;

final class RiffChunk {
    int fourCc;
    int fileSize;
    int format;
}
