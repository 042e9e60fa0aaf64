package cn.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CatalogueTest extends StubTest {

	static Activity_Main startMain() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		waitFor(() -> main.m_dataManager.m_movieList.size() > 0 && main.m_dataManager.m_pageSum > 0
				&& !"1".equals(main.m_dataManager.m_cData.get(0).get("img")));
		return main;
	}

	@Test
	public void mainScreenLoadsCategoriesFiltersAndFirstPage() {
		Activity_Main main = startMain();
		DataManager_Gitv dm = main.m_dataManager;
		System.out.println(dm.m_a2Data + "\n" + dm.m_a3Data + "\n" + dm.m_b1TypeData + dm.m_b1AreaData + dm.m_b1YearData + "\n" + dm.m_cData);
		System.out.println(((TextView) main.findViewById(R.id.pageindex)).getText() + "" + ((TextView) main.findViewById(R.id.pageinfo)).getText()
				+ " v=" + ((TextView) main.findViewById(R.id.gitv_version)).getText() + " sort=" + main.sortbyButton1.getText() + main.sortbyButton2.getText() + main.sortbyButton3.getText());
		System.out.println(stub.requests());
	}
}
