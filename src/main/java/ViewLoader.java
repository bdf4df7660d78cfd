/*
 * Runs every view query in the project's screen tree once, recursing into submenus, and caches the
 * sorted rows for each screen definition. load returns null if any query fails to parse or sort,
 * after an error box naming that screen's title. getResults then looks up rows by the same
 * definition object.
 */
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class ViewLoader {
  private AppContext context;

  /**
   * Keyed by ScreenDefinition objects, so lookups depend on that class's equals and hashCode.
   */
  private HashMap viewCache;

  private ViewLoader(AppContext ctx) {
    context = ctx;
    viewCache = new HashMap();
  }

  // Return rows of query or null if none
  public final Vector getResults(ScreenDefinition settings) {
    return (Vector)viewCache.get(settings);
  }

  private void reportQueryError(ScreenDefinition settings, String detail) {
    MessageBoxes.showError(context.window,
        Messages.getFormatted("msg-query-execute-error", settings.getAttribute("title"), detail));
  }

  private void loadViews(DefaultMutableTreeNode parent) throws Exception {
    Enumeration en = parent.children();
    while (en.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
      final ScreenDefinition settings = (ScreenDefinition)node.getUserObject();

      if (settings.kind == "view") {
        Expression query = null;
        try {
          query = QueryParser.parse(context.project, settings.getAttribute("query"));
        } catch (FormatException e) {
          reportQueryError(settings, e.getMessage());
          // A bare exception ends the whole walk; the error has already been shown.
          throw new Exception();
        }

        Vector rows = null;
        try {
          // Any order value other than "0" is passed as 1; "0" is passed as 0.
          int order = !settings.getAttribute("order").equals("0") ? 1 : 0;
          rows = QueryParser.sortRows(context.project, query, settings.getAttribute("field"), order);
        } catch (FormatException e) {
          reportQueryError(settings, e.getMessage());
          throw new Exception();
        }
        viewCache.put(settings, rows);
      }

      // Only submenu nodes are descended into; other kinds are not walked.
      if (settings.kind == "submenu") {
        loadViews(node);
      }
    }
  }

  public static ViewLoader load(AppContext ctx) {
    // execute query & compute sorting
    ViewLoader loader = new ViewLoader(ctx);
    try {
      loader.loadViews(ctx.project.menuDocument.root);
    } catch (Exception e) {
      loader = null;
    }
    return loader;
  }
}
