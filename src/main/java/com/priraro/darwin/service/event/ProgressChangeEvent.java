/*
 * Serializable progress snapshot of a read count against a total, set only by the constructor.
 * Equality compares both counts, and hashCode uses the same two fields, so equal events hash
 * alike.
 */
package com.priraro.darwin.service.event;

import java.io.Serializable;

public class ProgressChangeEvent implements Serializable {
   private static final long serialVersionUID = 4281372825712261833L;

   private int read;
   private int total;

   public ProgressChangeEvent(int read, int total) {
      this.read = read;
      this.total = total;
   }

   /**
    * True only on exact equality; for example read 5 of 5 gives true, while 6 of 5 gives false.
    */
   public boolean allRead() {
      return read == total;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || ProgressChangeEvent.class != o.getClass())
         return false;

      ProgressChangeEvent progress = (ProgressChangeEvent) o;

      return read == progress.read && total == progress.total;
   }

   public int getRead() {
      return read;
   }

   public int getRemaining() {
      // No range checks: read 3 of total 5 gives 2, and read above total gives a negative value.
      return total - read;
   }

   @Override
   public int hashCode(){
      return 31 * read + total;
   }

   @Override
   public String toString() {
      return "Progress{" +
            "read=" + read +
            ", total=" + total +
            '}';
   }
}
