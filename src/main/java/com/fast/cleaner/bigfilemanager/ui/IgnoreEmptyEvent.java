/*
 * Payloads posted on the default EventBus: the outer event carries an empty flag, and the nested
 * RemoveFileEvent carries the FileInfo that was removed.
 */
package com.fast.cleaner.bigfilemanager.ui;

import be.cr.adloader.FileInfo;

public class IgnoreEmptyEvent {

  private boolean empty;

  /**
   * With this constructor the flag stays false.
   */
  public IgnoreEmptyEvent() {
  }

  public IgnoreEmptyEvent(boolean empty) {
    this.empty = empty;
  }

  public boolean isEmpty() {
    return empty;
  }

  public static class RemoveFileEvent {

    private FileInfo file;

    public RemoveFileEvent(FileInfo file) {
      this.file = file;
    }

    public FileInfo getFile() {
      return file;
    }
  }
}
