/*
 * Lays out the fire-control tab. A map scope runs down the left. Each of the 4 torpedo tubes and
 * 12 vertical-launch tubes gets a radio button, a weapon chooser and a green "Loaded" status
 * field, and a read-only status text area sits on the right. The make helpers fill each component
 * array, and addComps places an array row by row on the panel's shared GridBagLayout.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

class FireControlPanel extends JPanel
{
  private Timer timer;

  private ScopePanel scope = new ScopePanel();
  /**
   * Both the torpedo and VLS buttons go into tubes, so selecting any tube deselects every other
   * tube of either kind.
   */
  private ButtonGroup tubes = new ButtonGroup(),
       torpedoTubeGroup = new ButtonGroup();
  private JRadioButton[] torpedoTubes = new JRadioButton[4];
  private ButtonGroup vlsGroup = new ButtonGroup();
  private JRadioButton[] vlsTubes = new JRadioButton[12];
  private JComboBox[] torpedoTubeSelectors = new JComboBox[4],
						vlsTubeSelectors = new JComboBox[12];
  private String[] torpedoTubeWeapons = {"ADCAP","Harpoon","Captor","AMM"},
                   vlsTubeWeapons = {"TLAM", "UUV", "UAV"};
  private JTextField[] torpedoStatus = new JTextField[4],
                       vlsStatus = new JTextField[12];
  private JLabel statusLbl = new JLabel("Status:");
  private JTextArea status = new JTextArea(10, 15);

  private GridBagLayout gridBag = new GridBagLayout();
  private GridBagConstraints constraints = new GridBagConstraints();

  FireControlPanel()
  {
    setLayout(gridBag);

    // Map display
    buildConstraints(constraints, 0, 0, 1, 12, 100, 100);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(scope, constraints);
    add(scope);

    // Torpedo tube buttons
    makeButtonGroup(tubes, torpedoTubes, "Tor ");
    // Four per row from column 1; with ySkip 3 the torpedo buttons sit on row 0 and the VLS
    // buttons on rows 3, 6 and 9, leaving the rows between for selectors and status fields.
    addComps(torpedoTubes, 4, 1, 0, 3);

    // VLS tube buttons
    makeButtonGroup(tubes, vlsTubes, "VLS ");
    addComps(vlsTubes, 4, 1, 3, 3);

    // Both makeButtonGroup calls selected a first button, and in the shared group the later VLS 1
    // won; this moves the selection back to Tor 1.
    torpedoTubes[0].setSelected(true);

    // Weapon selector boxes
    makeComboBoxes(torpedoTubeSelectors, torpedoTubeWeapons);
    // Selectors sit one row under their buttons: row 1 for torpedoes, rows 4, 7 and 10 for VLS.
    addComps(torpedoTubeSelectors, 4, 1, 1, 3);

    makeComboBoxes(vlsTubeSelectors, vlsTubeWeapons);
    addComps(vlsTubeSelectors, 4, 1, 4, 3);

    // Status indicators for each tube
    makeStatusIndicators(torpedoStatus);
    // Status fields sit under the selectors: row 2 for torpedoes, rows 5, 8 and 11 for VLS.
    addComps(torpedoStatus, 4, 1, 2, 3);

    makeStatusIndicators(vlsStatus);
    addComps(vlsStatus, 4, 1, 5, 3);

    // Status box
    buildConstraints(constraints, 5, 0, 1, 1, 0, 0);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(statusLbl, constraints);
    add(statusLbl);

    status.setLineWrap(true);
    status.setWrapStyleWord(true);
    status.setEditable(false);
    buildConstraints(constraints, 5, 1, 1, 6, 0, 100);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    gridBag.setConstraints(status, constraints);
    add(status);
  }

  /**
   * Sets only position, span and weights, so fill and anchor must be set after each call.
   */
  void buildConstraints(GridBagConstraints gbc, int x, int y, int w, int h, int wx, int wy)
  {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }

  void makeStatusIndicators(JTextField[] status)
  {
    for(int i = 0; i < status.length; i++)
    {
      status[i] = new JTextField("Loaded", 6);
      status[i].setEditable(false);
      status[i].setBackground(Color.green);
      status[i].setHorizontalAlignment(JTextField.CENTER);
	}
  }

  void makeComboBoxes(JComboBox[] combos, String[] weapons)
  {
    for(int i = 0; i < combos.length; i++)
    {combos[i] = new JComboBox(weapons);}
  }

  void makeButtonGroup(ButtonGroup group, JRadioButton[] buttons, String prefix)
  {
    for(int i = 0; i < buttons.length; i++)
    {
      buttons[i] = new JRadioButton(prefix + (i+1));
      group.add(buttons[i]);
    }
    // In a group shared across calls, the most recent call's first button ends up selected.
    buttons[0].setSelected(true);
  }

  /**
   * Places comps.length / nHoriz rows: element i * nHoriz + j goes to column x + j and row y + i *
   * ySkip. With the 12 VLS buttons, x 1 and y 3, element 5 (VLS 6) lands at column 2, row 6.
   * Integer division means a trailing partial row is not added.
   */
  void addComps(JComponent[] comps, int nHoriz, int x, int y, int ySkip)
  {
    for(int i = 0; i < comps.length/nHoriz; i++)
    {
      for(int j = 0; j < nHoriz; j++)
      {
        buildConstraints(constraints, j + x, i*ySkip + y, 1, 1, 0, 100);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
        gridBag.setConstraints(comps[i*nHoriz + j], constraints);
        add(comps[i*nHoriz + j]);
      }
    }
  }
}
