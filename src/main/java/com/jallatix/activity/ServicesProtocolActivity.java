/*
 * Shows a fixed user service agreement on one screen. onCreate inflates the layout, puts a literal
 * title into the top navigation bar, wires that bar's back button, and renders the HTML held in
 * the content field into a TextView through Html.fromHtml. The agreement text is compiled into the
 * class as a single string, so changing the terms means editing that field rather than a resource
 * file or a server response. The navigation back button and the system back key close the screen
 * the same way: finish the activity, then apply the push_right_in and push_right_out transition.
 * Nothing is saved between launches, and savedInstanceState is only handed to the superclass.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

/**
 * A plain Activity with no menus and no fragments. It never calls setResult, so a caller that
 * starts it for a result only gets the default canceled result back when it closes.
 */
public class ServicesProtocolActivity extends Activity {
	/**
	 * Holds the TextView that shows the parsed agreement. It is assigned once in onCreate, and
	 * only onCreate uses it.
	 */
	private TextView tv;

	/**
	 * Does all setup in one pass. setContentView has to come before every findViewById, because
	 * the lookups search the inflated layout and find nothing before it exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass call comes first, as Activity requires; leaving it out makes the
		// framework throw SuperNotCalledException.
		super.onCreate(savedInstanceState);
		// The services_protocol_activity layout must contain top_nav1_title as a TextView,
		// top_nav1_back as an ImageButton and content_jintiangou as a TextView. If a view has the
		// wrong type, the cast fails with ClassCastException. If an id is missing, findViewById
		// returns null and the next method call throws NullPointerException. The title set just
		// after this is a literal string, not a string resource, so it cannot be changed or
		// translated through the resource files.
		setContentView(R.layout.services_protocol_activity);

		((TextView) findViewById(R.id.top_nav1_title)).setText("网站用户服务协议");

		// The back button in the shared top navigation bar. Its listener repeats the
		// finish-then-animate steps of onBackPressed, so both ways of leaving the screen look the
		// same.
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		// The anonymous listener captures the enclosing activity. The calls inside it are written
		// with ServicesProtocolActivity.this to make clear that they act on the activity and not
		// on the listener.
		top_nav1_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only marks the activity to close and returns at once, so the transition
				// call below still runs in the same click.
				ServicesProtocolActivity.this.finish();
				// overridePendingTransition only affects a transition that was requested just
				// before it, by startActivity or finish, so it must follow finish. push_right_in
				// is the enter animation for the activity revealed underneath, and push_right_out
				// is the exit animation for this one.
				ServicesProtocolActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		// Looks up the body TextView by its layout id content_jintiangou and keeps the reference
		// in the tv field.
		tv = (TextView) findViewById(R.id.content_jintiangou);
		// Html.fromHtml parses the markup into a Spanned. Each p element becomes its own paragraph
		// and each &nbsp; entity becomes a non-breaking space. The tabs and newlines inside the
		// string are treated as ordinary whitespace, so the paragraph breaks on screen come from
		// the tags, not from those characters. content is already filled in here even though it is
		// declared below onCreate: instance field initializers run when the activity object is
		// constructed, before the framework calls onCreate.
		tv.setText(Html.fromHtml(content));
	}

	/**
	 * Handles the system back key with the same finish-and-animate steps as the navigation button,
	 * so both exits play the same transition.
	 */
	@Override
	public void onBackPressed() {
		// finish is called first so that the overridePendingTransition call that follows attaches
		// the custom animations to this close.
		finish();
		// Uses the same enter and exit pair as the navigation button listener. Changing the
		// animations in only one of the two places makes the two exits animate differently.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		// The default back handling runs last, after the transition has already been chosen by the
		// two calls above.
		super.onBackPressed();
	}

	/**
	 * The whole agreement as one HTML string, built from concatenated literals and never changed
	 * at run time. Every clause sits in its own p element with a white background style and an
	 * inner span that sets 18px text. Section headings start with &nbsp; and a Chinese numeral;
	 * clauses start with a number such as 2.1, a letter such as a., or a roman numeral in
	 * parentheses. The closing paragraph holds only &nbsp;, which leaves an empty line after the
	 * last clause. Quotes inside the markup are escaped with a backslash so they stay part of the
	 * Java string. New clauses should copy the same p and span wrapping to match the existing
	 * layout.
	 */
	private String content = "<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">欢迎阅读（示例商城）用户服务协议（下称“本协议”）。本协议阐述之条款和条件适用于您使用示例商城网站（域名为：market.example）所提供的在供应商与采购商之间进行贸易和交流的各种工具和服务（下称“服务”）。</span> \n"
			+ "\t</p>"
			+ "\t<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;一、接受条款</span> "
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">1、本协议内容包括协议正文及所有示例商城已经发布或将来可能发布的各类规则。所有规则为协议不可分割的一部分，与协议正文具有同等法律效力。</span> \n"
			+ "\t</p>"
			+ "\t<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">2、以任何方式进入示例商城并使用服务即表示您已充分阅读、理解并同意接受本协议的条款和条件(以下合称“条款”)。</span> \n"
			+ "\t</p>"
			+ "\t<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">3、示例商城有权根据业务需要酌情修订“条款”，并以网站公告的形式进行更新，不再单独通知您。经修订的“条款”一经在示例商城公布，即产生效力，法律法规另有特别规定的除外。如您不同意相关修订，请您立即停止使用“服务”。如您继续使用“服务”，则将视为您已接受经修订的“条款”，当您与示例商城发生争议时，应以最新的“条款”为准。</span> \n"
			+ "\t</p>"
			+ "\t<p style=\"background:#FFFFFF;\">"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;二、注册</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、服务使用对象</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">您确认，在您完成注册程序或以其他示例商城允许的方式实际使用服务时，您应当是具备完全民事权利能力和与所从事的民事行为相适应的行为能力的自然人、法人或其他组织。若您不具备前述主体资格，请勿使用服务，否则您及您的监护人应承担因此而导致的一切后果，且示例商城有权注销（永久冻结）您的账户，并向您及您的监护人索偿。如您代表一家公司或其他法律主体在示例商城登记，则您声明和保证，您有权使该公司或该法律主体受本协议“条款”的约束。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、注册账户</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.1在您按照注册页面提示填写信息、阅读并同意本协议且完成全部注册程序后，或在您按照激活页面提示填写信息、阅读并同意本协议且完成全部激活程序后，或您以其他示例商城允许的方式实际使用示例商城服务时，您即受本协议的约束。您可以使用您提供或确认的邮箱、手机号码或者示例商城允许的其它方式作为登录手段进入示例商城网站。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.2您可以对账户设置昵称，但您设置的昵称不得侵犯或涉嫌侵犯他人合法权益。如您设置的昵称涉嫌侵犯他人合法权益，示例商城有权终止向您提供服务，并注销您的账户。账户注销后，相应的昵称将开放给其他有权用户登记使用。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.3在完成注册或激活流程时，您应当按照法律法规要求，按相应页面的提示准确提供并及时更新您的资料，以使之真实、及时、完整、准确。如有合理理由怀疑您提供的资料错误、不实、过时或不完整的，示例商城有权向您发出询问及/或要求改正的通知，并有权直接做出删除相应资料的处理，直至中止、终止对您提供部分或全部示例商城服务，示例商城对此不承担任何责任，您将承担因此产生的任何直接或间接损失及不利后果。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;三、账户安全</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">您须自行负责对您的登录名、昵称和密码保密，且须对该登录名、昵称和密码下发生的所有活动（包括但不限于信息披露、发布信息、网上点击同意或提交各类规则协议、网上续签协议或购买服务等）承担责任。您同意：(a)&nbsp;如发现任何人未经授权使用您的示例商城登录名、昵称和密码，或发生违反保密规定的任何其他情况，您会立即通知示例商城；及&nbsp;(b)&nbsp;确保您在每个上网时段结束时，以正确步骤离开网站。示例商城不能也不会对因您未能遵守本款规定而发生的任何损失或损毁负责。您理解示例商城对您的请求采取行动需要合理时间，示例商城对在采取行动前已经产生的后果（包括但不限于您的任何损失）不承担任何责任。除非有法律规定或司法裁定，且征得示例商城的同意，否则，您的示例商城登录名、昵称和密码不得以任何方式转让、赠与或继承（与账户相关的财产权益除外）。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;四、服务终止</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、服务终止：</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.1您同意，在示例商城未向您收费的情况下，示例商城可自行全权决定以任何理由&nbsp;(包括但不限于示例商城认为您已违反本协议的字面意义和精神，或您以不符合本协议的字面意义和精神的方式行事)&nbsp;终止您的“服务”密码、账户&nbsp;(或其任何部份)&nbsp;或您对“服务”的使用。您同意，在示例商城向您收费的情况下，示例商城应基于合理的怀疑且经电子邮件通知的情况下实施上述终止服务的行为。您进一步承认和同意，示例商城根据本协议规定终止您服务的情况下可立即使您的账户无效，或注销您的账户以及在您的账户内的所有相关资料和档案，和/或禁止您进一步接入该等档案或“服务”。账户终止后，示例商城没有义务为您保留原账户中或与之相关的任何信息，或转发任何未曾阅读或发送的信息给您或第三方。此外，您同意，示例商城不会就终止向您提供“服务”而对您或任何第三者承担任何责任。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.2您有权向示例商城要求注销您的账户，经示例商城审核同意的，示例商城将注销您的账户，届时，您与示例商城基于本协议的合同关系即终止。您的账户被注销后，示例商城没有义务为您保留或向您披露您账户中的任何信息，也没有义务向您或第三方转发任何您未曾阅读或发送过的信息。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.3.您理解并同意，您与示例商城的合同关系终止后：</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">a.&nbsp;示例商城有权继续保存您的资料。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">b.您在使用服务期间存在违法行为或违反本协议和/或规则的行为的，示例商城仍可依据本协议向您主张权利。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">c.您在使用服务期间因使用服务与其他用户之间发生的关系，不因本协议的终止而终止，其他用户仍有权向您主张权利，您应继续按您的承诺履行义务。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;五、关于费用。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">示例商城保留在根据第一条第3款通知您后，收取“服务”费用的权利。另外，您因进行交易、向示例商城获取有偿服务或接触示例商城服务器而发生的所有应纳税赋，以及相关硬件、软件、通讯、网络服务及其他方面的费用均由您自行承担。示例商城保留在无须发出书面通知，仅在网站公示的情况下，暂时或永久地更改或停止部分或全部“服务”的权利。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;六、示例商城平台服务和地位</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、通过示例商城提供的平台服务，您可在示例商城网站上发布交易信息、查询商品和服务信息、达成交易意向并进行交易、对其他会员进行评价、参加示例商城组织的活动以及使用其它信息服务及技术服务。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、示例商城网站仅作为用户物色交易对象，就货物和服务的交易进行协商，以及获取各类与贸易相关的服务的地点。同时，示例商城不涉及用户间因交易而产生的法律关系及法律纠纷，不会且不能牵涉进交易各方的交易当中。敬请注意，示例商城不能控制或保证商贸信息的真实性、合法性、准确性，亦不能控制或保证交易所涉及的物品的质量、安全或合法性，以及相关交易各方履行在贸易协议项下的各项义务的能力。示例商城不能也不会控制交易各方能否履行协议义务。此外，您应注意到，与以欺诈手段行事的人进行交易的风险是客观存在的。示例商城希望您在使用示例商城网站时，小心谨慎并运用常识。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;七、服务使用规范</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、关于您的资料的规则</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.1“您的资料”包括您在注册、发布信息或交易等过程中、在任何公开信息场合或通过任何电子邮件形式，向示例商城或其他用户提供的任何资料&nbsp;，包括数据、文本、软件、音乐、声响、照片、图画、影像、词句或其他材料。您应对“您的资料”负全部责任，而示例商城仅作为您在网上发布和刊登“您的资料”的被动渠道。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.2您同意并承诺，“您的资料”和您供在示例商城网站上交易的任何“物品”（泛指一切可供依法交易的、有形的或无形的、以各种形态存在的某种具体的物品，或某种权利或利益，或某种票据或证券，或某种服务或行为。本协议中“物品”一词均含此义）:</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">a.&nbsp;不会有欺诈成份，与售卖伪造或盗窃无涉；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">b.&nbsp;不会侵犯任何第三者对该物品享有的物权，或版权、专利、商标、商业秘密或其他知识产权，或隐私权、名誉权；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">c.&nbsp;不会违反任何法律、法规、条例或规章&nbsp;(包括但不限于关于规范出口管理、凭许可证经营、贸易配额、保护消费者、不正当竞争或虚假广告的法律、法&nbsp;规、条例或规章)、本协议及相关规则；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">d.&nbsp;不会含有诽谤（包括商业诽谤）、非法恐吓或非法骚扰的内容；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">e.&nbsp;不会含有淫秽、或包含任何儿童色情内容；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">f.&nbsp;不会含有蓄意毁坏、恶意干扰、秘密地截取或侵占任何系统、数据或个人资料的任何病毒、伪装破坏程序、电脑蠕虫、定时程序炸弹或&nbsp;其他电脑程序；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">g.&nbsp;不会直接或间接与下述各项货物或服务连接，或包含对下述各项货物或服务的描述：(i)&nbsp;本协议项下禁止的货物或服务；或&nbsp;(ii)&nbsp;您无权连接或包含的货物或服务。此外，您同意不会：（ⅲ）在与任何连锁信件、大量胡乱邮寄的电子邮件、滥发电子邮件或任何复制或多余的信息有关的方面使用“服务”；(ⅳ)未经其他人士同意，利用“服务”收集其他人士的电子邮件地址及其他资料；或（ⅴ）利用“服务”制作虚假的电子邮件地址，或以其他形式试图在发送人的身份或信息的来源方面误导其他人士；</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">h.&nbsp;不含有示例商城认为应禁止或不适合通过示例商城网站宣传或交易。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1.3您同意，您不会对任何资料作商业性利用，包括但不限于在未经示例商城事先书面批准的情况下，复制在示例商城网站上展示的任何资料并用于商业用途。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、关于交易的规则</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.1添加产品描述条目。产品描述是由您提供的在示例商城网站上展示的文字描述、图画和/或照片，可以是(a)&nbsp;对您拥有而您希望出售的产品的描述；或(b)对您正寻找的产品的描述。您须将该等产品描述归入正确的类目内。示例商城不对产品描述的准确性或内容负责。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.2就交易进行协商。交易各方通过在示例商城网站上明确描述报盘和回盘，进行相互协商。所有各方接纳报盘或回盘将使所涉及的示例商城用户有义务完成交易。除非在特殊情况下，诸如用户在您提出报盘后实质性地更改对物品的描述或澄清任何文字输入错误，或您未能证实交易所涉及的用户的身份等&nbsp;，报盘和承诺均不得撤回。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.3不得操纵交易。您同意不利用帮助实现蒙蔽或欺骗意图的同伙(下属的客户或第三方)，操纵与另一交易方所进行的商业谈判的结果。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.4不得干扰交易系统。您同意，您不得使用任何装置、软件或例行程序干预或试图干预示例商城的正常运作或正在示例商城网站上进行的任何交易。您不得采取对任何将不合理或不合比例的庞大负载加诸示例商城网络结构的行动。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.5关于交易反馈。您不得采取任何可能损害信息反馈系统的完整性的行动，诸如：利用第二会员身份标识或第三者为您本身留下正面反馈；利用第二会员身份标识或第三者为其他用户留下负面反馈&nbsp;(反馈数据轰炸)；或在用户未能履行交易范围以外的某些行动时，留下负面的反馈&nbsp;(反馈恶意强加)。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2.6关于处理交易争议。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">(i)示例商城不涉及用户间因交易而产生的法律关系及法律纠纷，不会且不能牵涉进交易各方的交易当中。倘若您与一名或一名以上用户，或与您通过示例商城网站获取其服务的第三者服务供应商发生争议，您免除示例商城&nbsp;(及示例商城代理人和雇员)&nbsp;在因该等争议而引起的，&nbsp;或在任何方面与该等争议有关的不同种类和性质的任何(实际和后果性的)&nbsp;权利主张、要求和损害赔偿等方面的责任。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">(ii)示例商城有权受理并调处您与其他用户因交易产生的争议，同时有权单方面独立判断其他用户对您的投诉及(或)索偿是否成立。若示例商城判断索偿成立，则您应及时使用自有资金进行偿付。因示例商城非司法机构，您完全理解并承认，示例商城对证据的鉴别能力及对纠纷的处理能力有限，受理贸易争议完全是基于您之委托，不保证争议处理结果符合您的期望，亦不对争议处理结果承担任何责任。示例商城有权决定是否参与争议的调处。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">(iii)&nbsp;在示例商城网站进行的交易都将纳入《示例商城受欺诈保障》，在示例商城线上交易、或实体市场内通过市场交易服务点交易的过程中，由于卖家不发货、或发货时间严重延迟、或所发商品质量有严重问题及其他欺诈行为，导致买家直接经济损失，且买家在整个受骗过程中无重大过失，能够向示例商城提供充分的证据，配合示例商城及市场职能部门进行必要调查的，买家可以向示例商城申请赔付。示例商城将对买家一次性被骗过程所导致的直接财产损失根据本计划的规定承担先行赔付责任。同时，示例商城有权对经营主体进行扣除信用分数等处罚。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;(iv)&nbsp;示例商城有权通过电子邮件等联系方式向您了解情况，并将所了解的情况通过电子邮件等方式通知对方，您有义务配合示例商城的工作，否则示例商城有权做出对您不利的处理结果。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3、违反规则的后果。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3.1倘若示例商城认为“您的资料”可能使示例商城承担任何法律或道义上的责任，或可能使示例商城&nbsp;(全部或部分地)&nbsp;失去示例商城的互联网服务供应商或其他供应商的服务，则示例商城可自行全权决定对“您的资料”采取示例商城认为必要或适当的任何行动，包括但不限于删除该类资料。您特此保证，您对提交给示例商城的“您的资料”拥有全部权利，包括全部版权。您确认，示例商城没有责任去认定或决定您提交给示例商城的资料哪些是应当受到保护的，对享有“服务”的其他用户使用“您的资料”，示例商城也不必负责。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3.2对于您涉嫌违反承诺的行为对任意第三方造成损害的，您均应当以自己的名义独立承担所有的法律责任，并应确保示例商城免责。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3.3在不限制其他补救措施的前提下，发生下述任一情况，示例商城可立即发出警告，暂时中止、永久中止或终止您的会员资格，删除您的任何现有产品信息，以及您在网站上展示的任何其他资料：(i)&nbsp;您违反本协议；(ii)&nbsp;示例商城无法核实或鉴定您向示例商城提供的任何资料；或&nbsp;(iii)&nbsp;示例商城相信您的行为可能会使您、示例商城用户或通过示例商城或示例商城网站提供服务的第三者服务供应商发生任何法律责任。在不限制任何其他补救措施的前提下，若发现您从事涉及示例商城网站的诈骗活动，示例商城可暂停或终止您的账户。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3.4经生效法律文书确认用户存在违法或违反本协议行为或者示例商城自行判断用户涉嫌存在违法或违反本协议行为的，示例商城有权在示例商城网站上以网络发布形式公布用户的违法行为并做出处罚（包括但不限于限权、终止服务等）。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;八、&nbsp;您授予的许可使用权。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">您完全理解并同意不可撤销地授予示例商城下列权利：</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、&nbsp;对于您提供的资料，您授予示例商城独家的、全球通用的、永久的、免费的许可使用权利&nbsp;(并有权在多个层面对该权利进行再授权)，使示例商城有权(全部或部份地)&nbsp;使用、复制、修订、改写、发布、翻译、分发、执行和展示\"您的资料\"或制作其派生作品，和/或以现在已知或日后开发的任何形式、媒体或技术，将\"您的资料\"纳入其他作品内。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、&nbsp;当您违反本协议或与示例商城签订的其他协议的约定，示例商城有权以任何方式通知下属部门，要求其对您的权益采取限制措施包括但不限于将您账户内的款项支付给示例商城指定的对象，&nbsp;要求关联公司中止、终止对您提供部分或全部服务，且在其经营或实际控制的任何网站公示您的违约情况。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3、&nbsp;同样，当您向示例商城关联公司作出任何形式的承诺，且相关公司已确认您违反了该承诺，则示例商城有权立即按您的承诺约定的方式对您的账户采取限制措施，包括但不限于中止或终止向您提供服务，并公示相关公司确认的您的违约情况。您了解并同意，示例商城无须就相关确认与您核对事实，或另行征得您的同意，且示例商城无须就此限制措施或公示行为向您承担任何的责任。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;九、隐私。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">尽管有第八条所规定的许可使用权，但基于保护您的隐私是示例商城的一项基本原则，为此示例商城还将根据示例商城的隐私声明使用\"您的资料\"。示例商城隐私声明的全部条款属于本协议的一部份，因此，您必须仔细阅读。请注意，您一旦自愿地在示例商城交易地点披露\"您的资料\"，&nbsp;该等资料即可能被其他人士获取和使用。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;十、&nbsp;责任范围和责任限制。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、您明确理解和同意，示例商城不对因下述任一情况而发生的任何损害赔偿承担责任，包括但不限于利润、商誉、使用、数据等方面的损失或其他无形损失的损害赔偿&nbsp;(无论示例商城是否已被告知该等损害赔偿的可能性)：(i)&nbsp;使用或未能使用“服务”；(ii)&nbsp;因通过或从“服务”购买或获取任何货物、样品、数据、资料或服务，或通过或从“服务”接收任何信息或缔结任何交易所产生的获取替代货物和服务的费用；(iii)&nbsp;未经批准接入或更改您的传输资料或数据；(iv)&nbsp;任何第三者对“服务”的声明或关于“服务”的行为；或&nbsp;(v)&nbsp;因任何原因而引起的与“服务”有关的任何其他事宜，包括疏忽。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、示例商城会尽一切努力使您在使用示例商城网站的过程中得到乐趣。遗憾的是，示例商城不能随时预见到任何技术上的问题或其他困难。该等困难可能会导致数据损失或其他服务中断。为此，您明确理解和同意，您使用“服务”的风险由您自行承担，且“服务”以“按现状”和“按可得到&nbsp;”的状态提供。示例商城明确声明不作任何种类的明示或暗示的保证，包括但不限于关于适销性、适用于某一特定用途和无侵权行为等方面的保证。示例商城对下述内容不作保证：(i)“服务”会符合您的要求；(ii)“服务”不会中断，且适时、安全和不带任何错误；(iii)&nbsp;通过使用“服务”而可能获取的结果将是准确或可信赖的；及&nbsp;(iv)&nbsp;您通过“服务”而购买或获取的任何产品、服务、资料或其他材料的质量将符合您的预期。通过使用“服务”而下载或以其他形式获取任何材料是由您自行全权决定进行的，且与此有关的风险由您自行承担，对于因您下载任何该等材料而发生的您的电脑系统的任何损毁或任何数据损失，您将自行承担责任。您从示例商城或通过或从“服务”获取的任何口头或书面意见或资料，均不产生未在本协议内明确载明的任何保证责任。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;十一、&nbsp;赔偿。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">您同意，如因您违反本协议或经在此提及而纳入本协议的其他文件，或因您违反法律侵害了第三方的合法权利，或因您违反法律须承担行政或刑事责任，而使第三方或行政、司法机关对示例商城及其董事、职员、代理人提出索赔或处罚要求（包括司法费用和其他专业人士的费用），您必须全额赔偿给示例商城及其董事、职员、代理人，并使其等免遭损失。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;十二、通知。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、您应当准确填写并及时更新您提供的电子邮件地址、联系电话、联系地址、邮政编码等联系方式，以便示例商城或其他用户与您进行有效联系，因通过这些联系方式无法与您取得联系，导致您在使用示例商城服务过程中产生任何损失或增加费用的，应由您完全独自承担。您了解并同意，您有义务保持你提供的联系方式的有效性，如有变更需要更新的，您应按示例商城的要求进行操作。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、除非另有明确规定，任何您与示例商城之间的通知应以电子邮件形式发送，(就示例商城而言)&nbsp;电子邮件地址为&nbsp;service@shop.example，或(就您而言)发送到您在登记注册过程中向示例商城提供的电子邮件地址，或有关方指明的该等其他地址。在电子邮件发出二十四&nbsp;(24)小时后，通知应被视为已送达，除非发送人被告知相关电子邮件地址已作废。或者，示例商城可通过邮资预付挂号邮件并要求回执的方式，将通知发到您在登记过程中向示例商城提供的地址。在该情况下，在付邮当日三&nbsp;(3)&nbsp;天后通知被视为已送达。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">十三、不可抗力。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">对于因示例商城合理控制范围以外的原因，包括但不限于自然灾害、罢工或骚乱、物质短缺或定量配给、暴动、战争行为、政府行为、通讯或其他设施故障或严重伤亡事故等，致使示例商城延迟或未能履约的，示例商城不对您承担任何责任。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;十四、法律适用、管辖及其他</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">1、本协议之效力、解释、变更、执行与争议解决均适用中华人民共和国大陆地区法律，如无相关法律规定的，则应参照通用国际商业惯例和（或）行业惯例。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">2、您与示例商城仅为独立订约人关系。本协议无意结成或创设任何代理、合伙、合营、雇佣与被雇佣或特许授权与被授权关系。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">3、您同意示例商城因经营业务需要有权将本协议项下的权力义务就部分或全部进行转让，而无须再通知于您并取得您的同意。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">4、因本协议或示例商城服务所引起或与其有关的任何争议应向示例商城所在地人民法院提起诉讼。</span> \n"
			+ "\t</p>\n"
			+ "\t<p style=\"background:#FFFFFF;\">\n"
			+ "\t\t<span style=\"font-size:18px;\">5、本协议取代您和示例商城先前就相同事项订立的任何书面或口头协议。倘若本协议任何条款被裁定为无效或不可强制执行，该项条款应被撤销，而其余条款应予遵守和执行。条款标题仅为方便参阅而设，并不以任何方式界定、限制、解释或描述该条款的范围或限度。示例商城未就您或其他人士的某项违约行为采取行动，并不表明示例商城撤回就任何继后或类似的违约事件采取动的权利。</span> \n"
			+ "\t</p>\n"
			+ "\t<p>\n"
			+ "\t\t<span style=\"font-size:18px;\">&nbsp;</span> \n"
			+ "\t</p>\n";

}
