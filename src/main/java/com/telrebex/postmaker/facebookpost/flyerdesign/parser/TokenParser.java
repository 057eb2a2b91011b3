/*
 * Decodes a flat string into a map from key to Separator. Nesting is expressed by separator
 * characters. Each level reverses its text segment and pushes it on a deque, and a key is the
 * concatenation of the deque from innermost to outermost.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.parser;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.Deque;

@GwtCompatible
public final class TokenParser {

  public static final Joiner JOINER = Joiner.on("");
  /**
   * Parses the given sequence into a map from key to {@link Separator}
   * @param queryString - the encoded sequence
   * @return The parsed map, empty if no keys are found
   */
  public static ImmutableMap<String, Separator> parse(CharSequence queryString) {
    ImmutableMap.Builder<String, Separator> builder = ImmutableMap.builder();
    for(int index = 0, length = queryString.length() ; index < length ; ) {
      // A fresh deque per top-level segment means each top-level entry starts its key from
      // scratch.
      index += parseSegment(Queues.newArrayDeque(), queryString, index, builder);
    }

    return builder.build();
  }

  public static int parseSegment(Deque<CharSequence> deq, CharSequence queryString, int startPos, ImmutableMap.Builder<String, Separator> builder) {
    int length = queryString.length(), index = startPos;
    char token = 0;
    for (; index < length; index++) {
      token = queryString.charAt(index);
      if (token != '&' && token != '?' && token != '!'
              && token != ':' && token != ',') {
        continue;
      }
      break;
    }

    deq.push(reverse(queryString.subSequence(startPos, index)));

    // Example: parse("ab!") reads "ab", pushes "ba", and puts "ba" → REGISTRY.
    if (token == '!' || token == '?' || token == ':' || token == ',' ) {

      String key = JOINER.join(deq);
      if(key.length() > 0) // If you have a zero length key, then you want to ignore
      {
        builder.put(key, Separator.fromChar(token));
      }
    }
    index++;

    // '?' or ',' closes this node as a leaf, while '!', ':' or '&' means child segments follow.
    if (token == '?' || token == ',') {
      deq.pop();
      return index - startPos;
    }

    while ( index < length ) {
      index += parseSegment(deq, queryString, index, builder);
      // After a child returns, a '?' or ',' right after it also closes this level.
      if(queryString.charAt(index) == '?' || queryString.charAt(index) == ',') {
        index++;
        break;
      }
    }

    deq.pop();

    return index - startPos;

  }

  public static CharSequence reverse(CharSequence s) { return new StringBuilder(s).reverse(); }

}
