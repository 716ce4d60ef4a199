/*
 * Plain holder for the data chunk tag and size that WavEncoder writes.
 */
package com.velravik.ipc.file;

final class DataChunk {
    int fourCc;
    int size;
}
