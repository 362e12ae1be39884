package com.ralronix.app.pocketwordszhcn_ko;

/** This class represents one history record. */
public class HistoryRecord
{
  public HistoryRecord(Languages.Language from,
           Languages.Language to,
           String        input,
           String        output,
           long                when)
  {
    this.from      = from;
    this.to        = to;
    this.input     = input;
    this.output    = output;
    this.when      = when;
  }
  
  // Override Object methods.
  
  @Override
  public boolean equals(Object o)
  {
    // Ignores the timestamp. A non-HistoryRecord argument or a null field raises an exception
    // inside the try, which is swallowed, so the result is false.
    boolean eq = false;
    if (o != null)
    {
      if (o == this)
      {
        eq = true;
      }
      else
      {
        try
        {
          final HistoryRecord other = (HistoryRecord)o;
          eq = (other.from.equals(from)
             && other.to.equals(to)
             && other.input.equals(input)
             && other.output.equals(output));
        }
        catch (Exception ex)
        {
        }
      }
    }
    return eq;
  }
  
  @Override
  public int hashCode()
  {
    // Leaves out when, matching equals. Throws if any of the four fields is null.
    return from.hashCode()
         ^ to.hashCode()
         ^ input.hashCode()
         ^ output.hashCode();    
  }
  
  @Override
  public String toString()
  {
    return encode();
  }
  
  public String encode()
  {
    // Gives "FROM@TO@input@output@when", e.g. "ENGLISH@KOREAN@in@out@1000". Text containing "@"
    // adds fields and does not decode back.
    return from.name() + SEPARATOR +
           to.name() + SEPARATOR +
           input + SEPARATOR +
           output + SEPARATOR + when;
  }
  
  /**
   * Expects exactly the encode() layout. Fewer than five fields, an unknown enum name or a
   * non-numeric time each throw.
   */
  public static HistoryRecord decode(String s)
  {
    int i = 0;
    final String[] o = s.split(SEPARATOR);
    return new HistoryRecord(
      Languages.Language.valueOf(o[i++]),
      Languages.Language.valueOf(o[i++]),
      o[i++],
      o[i++],
      Long.valueOf(o[i++]));
  }
  
  /** Pack instances of this class in a single string with this separator. */
  private static final String SEPARATOR = "@";
  
  /** The from language. */
  public Languages.Language from;
  
  /** The to language. */
  public Languages.Language to;
  
  /** The translated input text. */
  public String input;
  
  /** The translated output text. */
  public String output;
  
  /** The instant of translation. */
  public long when;
}
