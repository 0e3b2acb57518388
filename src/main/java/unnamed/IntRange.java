/*
 * Plain mutable triple of start, end and index integers.
 */
package unnamed;

final class IntRange {

  int start, end, index;

  IntRange(int s, int e) {
    start = s;
    end = e;
    // -1 marks that no index was given.
    index = -1;
  }

  IntRange(int s, int i, int e) {
    start = s;
    index = i;
    end = e;
  }

}
