// Stand-in for the crash-reporting SDK's crash kit: does nothing.
package b.b.a;

public class a_2 {
}
