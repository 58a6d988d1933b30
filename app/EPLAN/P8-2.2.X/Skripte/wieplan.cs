// Placeholder for the add-in script the integration copies into the CAD program's script folder. On the way it fills
// in the two dollar-sign placeholders below: the path of this program, and I\"<folder of the interface program>\"
// (or NOT_USED). The script starts this program in import mode for the open project.
public class PlannerScript
{
	public void Start(string project)
	{
		string program = @"$WIEPLANPATH$";
		string arguments = "/8 /P\"" + project + "\" /$PLATFORM_PATH$";
		System.Diagnostics.Process.Start(program, arguments);
	}
}
